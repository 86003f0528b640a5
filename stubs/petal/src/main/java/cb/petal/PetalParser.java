// Stand-in for the petal (.mdl) reader library cb.petal, which no registry serves; written from the callers in 003_seg and 004_basis.
package cb.petal;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a .mdl (petal) file into a PetalFile. Grammar: (object Type "param"... [@tag] key value ...),
 * (list name value ...), (value Type value), (x, y), "string", |text lines, @N, numbers and words.
 */
public class PetalParser {
	String text;
	int pos;
	PetalFile file = new PetalFile();

	public PetalParser(String text) {
		this.text = text;
	}

	/** Parses the file; the model name is the file name without ".mdl". */
	public static PetalFile parse(File f) throws IOException {
		String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		PetalFile pf = new PetalParser(s).parse();
		pf.setModelName(f.getName().replaceFirst("\\.(mdl|MDL)$", ""));
		return pf;
	}

	public PetalFile parse() throws IOException {
		skip();
		while (pos < text.length()) {
			PetalNode node = value(null);
			if (node instanceof PetalObject)
				file.objects.add(node);
			skip();
		}
		return file;
	}

	void skip() {
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (!Character.isWhitespace(c))
				break;
			pos++;
		}
	}

	int lineEnd() {
		int e = text.indexOf('\n', pos);
		return e < 0 ? text.length() : e;
	}

	IOException error(String what) {
		int line = 1;
		for (int i = 0; i < pos && i < text.length(); i++)
			if (text.charAt(i) == '\n')
				line++;
		return new IOException("petal syntax error at line " + line + ": " + what);
	}

	/** A word, number or @tag: characters up to white space or a bracket. */
	String atom() {
		int start = pos;
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (Character.isWhitespace(c) || c == '(' || c == ')' || c == ',')
				break;
			pos++;
		}
		return text.substring(start, pos);
	}

	String string() throws IOException {
		StringBuffer buf = new StringBuffer();
		pos++;
		while (pos < text.length() && text.charAt(pos) != '"') {
			char c = text.charAt(pos++);
			if (c == '\\' && pos < text.length())
				c = text.charAt(pos++);
			buf.append(c);
		}
		if (pos >= text.length())
			throw error("unclosed string");
		pos++;
		return buf.toString();
	}

	/** Lines that begin with '|' make one text, joined by new lines. */
	String multiLine() {
		StringBuffer buf = new StringBuffer();
		while (pos < text.length() && text.charAt(pos) == '|') {
			int e = lineEnd();
			if (buf.length() > 0)
				buf.append('\n');
			buf.append(text.substring(pos + 1, e).replaceAll("\r$", ""));
			pos = e;
			skip();
		}
		return buf.toString();
	}

	PetalNode value(String key) throws IOException {
		skip();
		if (pos >= text.length())
			throw error("unexpected end of file");
		char c = text.charAt(pos);
		if (c == '"')
			return new Literal(string());
		if (c == '|')
			return new Literal(multiLine());
		if (c == ')')
			throw error("unexpected )");
		if (c != '(') {
			String a = atom();
			if (a.startsWith("@"))
				return new Tag(Integer.parseInt(a.substring(1)));
			return new Literal(a);
		}
		pos++;
		skip();
		PetalNode node;
		if (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '-') {
			int x = (int) Double.parseDouble(atom());
			skip();
			if (text.charAt(pos) == ',')
				pos++;
			skip();
			int y = (int) Double.parseDouble(atom());
			node = new Location(x, y);
		} else {
			String kind = atom();
			if (kind.equals("object"))
				node = object(key);
			else if (kind.equals("list"))
				node = list();
			else if (kind.equals("value")) {
				skip();
				atom();
				node = value(null);
			} else
				throw error("unknown form (" + kind);
		}
		skip();
		if (pos >= text.length() || text.charAt(pos) != ')')
			throw error("missing )");
		pos++;
		return node;
	}

	List list() throws IOException {
		skip();
		if (text.charAt(pos) != '(' && text.charAt(pos) != ')')
			atom(); // the list's name
		List list = new List();
		skip();
		while (text.charAt(pos) != ')') {
			list.add(value(null));
			skip();
			if (pos >= text.length())
				throw error("unclosed list");
		}
		return list;
	}

	PetalObject object(String key) throws IOException {
		skip();
		String type = atom();
		PetalObject obj = create(type, key);
		skip();
		while (text.charAt(pos) == '"' || text.charAt(pos) == '@') {
			if (text.charAt(pos) == '"')
				obj.params.add(string());
			else {
				int tag = Integer.parseInt(atom().substring(1));
				if (obj instanceof View)
					((View) obj).tag = tag;
			}
			skip();
		}
		while (text.charAt(pos) != ')') {
			String name = atom();
			if (name.length() == 0)
				throw error("property name expected in " + type);
			obj.addProperty(name, value(name));
			skip();
			if (pos >= text.length())
				throw error("unclosed object " + type);
		}
		if (obj instanceof QuidObject && obj.getProperty("quid") != null)
			file.quids.put(obj.getPropertyAsString("quid"), obj);
		return obj;
	}

	/** The class for a petal type; Class_Category under root_category is the LogicalCategory. */
	static PetalObject create(String type, String key) {
		switch (type) {
		case "Class_Category":
			return "root_category".equals(key) ? new LogicalCategory() : new ClassCategory();
		case "ClassDiagram": return new ClassDiagram();
		case "InteractionDiagram": return new InteractionDiagram();
		case "State_Diagram": case "StateDiagram": return new StateDiagram();
		case "ActivityDiagram": return new ActivityDiagram();
		case "State": case "ActivityState": case "Decision": case "SynchronizationState": return new State();
		case "StateView": return new StateView();
		case "ActivityStateView": return new ActivityStateView();
		case "DecisionView": return new DecisionView();
		case "SynchronizationView": return new SynchronizationView();
		case "Swimlane": return new Swimlane();
		case "TransView": return new TransView();
		case "InterObjView": return new InterObjView();
		case "InterMessView": return new InterMessView();
		case "Label": return new Label();
		case "ItemLabel": return new ItemLabel();
		case "SegLabel": return new SegLabel();
		}
		// other views (ClassView, AssociationViewNew, ...) name "View"; all else may carry a quid
		return type.contains("View") ? new View() : new QuidObject();
	}
}

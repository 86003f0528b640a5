/*
 * Names a Java type as plain text: a type name plus a flag marking an array of that type. Shared
 * constants cover void, the primitives, Object and String, each with an array form.
 * InstrumentMethod builds its signatures and compares arguments from toString, so that text is
 * what matching rests on. No equals is defined here, so two instances with the same text are still
 * distinct objects.
 */
package instrument.implement;

public class InstrumentType {
		/**
		 * 下面列举了各种基本类型，常用的应用类
		 */
		public static final InstrumentType TYPE_VOID = new InstrumentType("void");
		
		public static final InstrumentType TYPE_BYTE = new InstrumentType("byte");
		public static final InstrumentType TYPE_BYTE_ARRAY = new InstrumentType("byte",true);
		
		public static final InstrumentType TYPE_SHORT = new InstrumentType("short");
		public static final InstrumentType TYPE_SHORT_ARRAY = new InstrumentType("short",true);
		
		public static final InstrumentType TYPE_CHAR = new InstrumentType("char");
		public static final InstrumentType TYPE_CHAR_ARRAY = new InstrumentType("char",true);
		
		public static final InstrumentType TYPE_INT = new InstrumentType("int");
		public static final InstrumentType TYPE_INT_ARRAY = new InstrumentType("int",true);
		
		public static final InstrumentType TYPE_DOUBLE = new InstrumentType("double");
		public static final InstrumentType TYPE_DOUBLE_ARRAY = new InstrumentType("double",true);
		
		public static final InstrumentType TYPE_FLOAT = new InstrumentType("float");
		public static final InstrumentType TYPE_FLOAT_ARRAY = new InstrumentType("float",true);
		
		public static final InstrumentType TYPE_LONG = new InstrumentType("long");
		public static final InstrumentType TYPE_LONG_ARRAY = new InstrumentType("long",true);
		
		public static final InstrumentType TYPE_BOOLEAN = new InstrumentType("boolean");
		public static final InstrumentType TYPE_BOOLEAN_ARRAY = new InstrumentType("boolean",true);
		
		public static final InstrumentType TYPE_OBJECT = new InstrumentType("java.lang.Object");
		public static final InstrumentType TYPE_OBJECT_ARRAY = new InstrumentType("java.lang.Object",true);
		
		public static final InstrumentType TYPE_STRING = new InstrumentType("java.lang.String");
		public static final InstrumentType TYPE_STRING_ARRAY = new InstrumentType("java.lang.String",true);
		
		private String typeName;
		/**
		 * Defaults to false, so the one-argument constructor gives a non-array type.
		 */
		private boolean isArray = false;
		/**
		 * 构造方法之一，用于普通对象类型和基本数据类型
		 * @param typeName
		 */
		public InstrumentType(String typeName){
			this.typeName = typeName;
		}
		/**
		 * 构造方法之二，用于数组类型
		 * @param typeName,数组的基本类型
		 * @param isArray
		 */
		public InstrumentType(String typeName,boolean isArray){
			// typeName is the element type, so ("int", true) prints as int[].
			this.typeName = typeName;
			this.isArray = isArray;
		}
		/**
		 * 将此InstrumentType表示为字符串，数组类型在类型名后加[]
		 */
		public String toString(){
			// The flag adds exactly one pair of brackets; there is no dimension count, so a deeper
			// array needs the extra brackets inside typeName itself.
			if (isArray == false)
				return typeName;
			else
				return typeName+"[]";
		}
}

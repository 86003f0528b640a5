/*
 * Hosts MessageCheckInstantJWS as an Axis2 service over HTTP. The constructor builds a default
 * configuration context, creates the service from the class with RPC receivers for in-only and
 * in-out exchanges, and registers it. It then hands SimpleHTTPServer a factory whose connection
 * listener is LoopbackListener, so the loopback binding comes from that listener. start and stop
 * only pass through to the server, and main starts one on the port given on the command line or
 * 8080.
 */
package cn.edu.nju.seg.basis.extractor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

import org.apache.axis2.AxisFault;
import org.apache.axis2.Constants;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.WSDL2Constants;
import org.apache.axis2.rpc.receivers.RPCInOnlyMessageReceiver;
import org.apache.axis2.rpc.receivers.RPCMessageReceiver;
import org.apache.axis2.transport.http.SimpleHTTPServer;
import org.apache.axis2.transport.http.server.AxisHttpConnectionImpl;
import org.apache.axis2.transport.http.server.DefaultConnectionListener;
import org.apache.axis2.transport.http.server.DefaultConnectionListenerFailureHandler;
import org.apache.axis2.transport.http.server.HttpConnectionManager;
import org.apache.axis2.transport.http.server.HttpFactory;
import org.apache.axis2.transport.http.server.IOProcessor;
import org.apache.http.params.HttpParams;

/**
 * Example: deploys MessageCheckInstantJWS as an Axis2 POJO service and serves it over SOAP/HTTP on
 * the loopback address only, at http://127.0.0.1:port/axis2/services/MessageCheckInstantJWS, in the
 * namespace of the checker WSDL. One checker instance serves every call, so setAutomaton holds for
 * the checkValidation calls that follow.
 */
public class CheckerServer {
	/**
	 * Given as both the target and the schema namespace of the service, so requests have to use
	 * it.
	 */
	public static final String CHECKNS = "http://seg.nju.edu.cn/BASIS/extract/services/instantMessageCheckerJWS";

	private SimpleHTTPServer server;

	public CheckerServer(int port) throws Exception {
		ConfigurationContext ctx = ConfigurationContextFactory.createDefaultConfigurationContext();
		HashMap<String, org.apache.axis2.engine.MessageReceiver> receivers = new HashMap<String, org.apache.axis2.engine.MessageReceiver>();
		// One receiver per exchange pattern: in-only operations send no reply, while in-out
		// operations return their result.
		receivers.put(WSDL2Constants.MEP_URI_IN_ONLY, new RPCInOnlyMessageReceiver());
		receivers.put(WSDL2Constants.MEP_URI_IN_OUT, new RPCMessageReceiver());
		AxisService service = AxisService.createService(MessageCheckInstantJWS.class.getName(),
				ctx.getAxisConfiguration(), receivers, CHECKNS, CHECKNS, CheckerServer.class.getClassLoader());
		service.setName("MessageCheckInstantJWS");
		// Application scope makes one instance serve every call; under the default request scope
		// each call would get a fresh checker and lose the automaton.
		service.setScope(Constants.SCOPE_APPLICATION);
		ctx.getAxisConfiguration().addService(service);
		// The anonymous factory overrides only listener creation, so the rest of Axis2's HTTP
		// handling is left as it is.
		server = new SimpleHTTPServer(new HttpFactory(ctx, port) {
			@Override
			public IOProcessor newRequestConnectionListener(int p, HttpConnectionManager manager, HttpParams params) throws IOException {
				return new LoopbackListener(p, manager, params);
			}
		});
	}

	public void start() throws AxisFault {
		server.start();
	}

	public void stop() {
		server.stop();
	}

	/** Accepts connections on 127.0.0.1 only and hands them to Axis2. */
	static class LoopbackListener extends DefaultConnectionListener {
		private final ServerSocket socket;
		private final HttpConnectionManager manager;
		private final HttpParams params;
		private volatile boolean destroyed = false;

		LoopbackListener(int port, HttpConnectionManager manager, HttpParams params) throws IOException {
			// The superclass receives the same port, but every method overridden below works only
			// on this class's own socket.
			super(port, manager, new DefaultConnectionListenerFailureHandler(), params);
			// The backlog is 50 pending connections. Binding to getLoopbackAddress keeps other
			// hosts out, and port 0 would take a free port, which getPort then reports.
			this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			this.manager = manager;
			this.params = params;
		}

		public void run() {
			// Each accepted connection is wrapped and processed by the manager before the next
			// accept.
			while (!destroyed && !socket.isClosed()) {
				try {
					Socket s = socket.accept();
					manager.process(new AxisHttpConnectionImpl(s, params));
				} catch (IOException e) {
					// Once destroy has closed the socket, the accept failure it causes is not
					// printed and the loop ends. Any other IOException is printed and the loop
					// goes on.
					if (!destroyed)
						e.printStackTrace();
				}
			}
		}

		/**
		 * Left empty because the socket is already bound in the constructor.
		 */
		public void awaitSocketOpen() {
		}

		public int getPort() {
			return socket.getLocalPort();
		}

		public void close() throws IOException {
			socket.close();
		}

		public boolean isDestroyed() {
			return destroyed;
		}

		public void destroy() {
			// Set before closing, so the accept failure that the close causes is recognized as
			// expected.
			destroyed = true;
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** java ... CheckerServer [port]: serves the checker until the process is stopped */
	public static void main(String[] args) throws Exception {
		// Defaults to 8080; an argument that is not a number throws NumberFormatException.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new CheckerServer(port).start();
		System.out.println("MessageCheckInstantJWS at http://127.0.0.1:" + port + "/axis2/services/MessageCheckInstantJWS");
	}
}

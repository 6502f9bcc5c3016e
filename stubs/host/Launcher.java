/*
 * Stand-in for the platform that hosts this plug-in: starts Jetty on the port of the setting
 * "port" (default 8080), serving the web application at webapp.root (default: the one this class
 * is deployed in, target/code/ after mvn package) under /code, with the Spring MVC dispatcher at
 * /, and plain stand-ins for the platform's /updatePluginServlet and /restartServlet.
 */
package host;

import com.garvalio.framework.common.Parameter;
import com.garvalio.framework.util.IoTools;

import java.io.IOException;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

public class Launcher {

	public static void main(String[] args) throws Exception {
		Server server = new Server(Integer.getInteger("port", 8080));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/code");
		context.setResourceBase(IoTools.getABSPATH());

		AnnotationConfigWebApplicationContext spring = new AnnotationConfigWebApplicationContext();
		spring.register(HostConfig.class);
		ServletHolder dispatcher = new ServletHolder(new DispatcherServlet(spring));
		dispatcher.setInitOrder(1);
		dispatcher.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
		context.addServlet(dispatcher, "/");
		context.addServlet(new ServletHolder(new PlatformServlet("plug-in updated")), "/updatePluginServlet");
		context.addServlet(new ServletHolder(new PlatformServlet("restart requested")), "/restartServlet");
		context.addFilter(new FilterHolder(new SessionFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));

		server.setHandler(context);
		server.start();
		server.join();
	}

	/** the platform's plug-in update and restart: answers that it was done */
	static class PlatformServlet extends HttpServlet {

		private static final long serialVersionUID = 1L;

		private final String message;

		PlatformServlet(String message) {
			this.message = message;
		}

		@Override
		protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
			response.getWriter().write(message);
		}
	}

	/** sets Parameter.session for each request */
	static class SessionFilter implements Filter {

		@Override
		public void init(FilterConfig config) {
		}

		@Override
		public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
			Parameter.session.set(((HttpServletRequest) request).getSession().getId());
			try {
				chain.doFilter(request, response);
			} finally {
				Parameter.session.remove();
			}
		}

		@Override
		public void destroy() {
		}
	}
}

/*
 * Stand-in for the servers the apps call (livescore API, images, ...): one JDK HTTP server bound
 * to 127.0.0.1, each host a handler under its own path prefix, each answer computed from the data
 * files under resources/standin/. README.md lists it.
 */
package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {

    /**
     * Each host's path under url(); setProperties points "sport24.<host>.root" at it.
     */
    private static final String[] HOSTS = {"livescore", "gazette/", "graphql/", "images/", "base/", "remoteconfig/"};

    private final HttpServer mServer;

    /**
     * Hosts that are down: their requests answer 503 (a test sets them).
     */
    private final Set<String> mDownHosts = ConcurrentHashMap.newKeySet();

    private StandInServer(HttpServer server) {
        mServer = server;
        mServer.setExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Starts the server on the given port of 127.0.0.1, a free one for 0.
     */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        server.register("/livescore/", new LivescoreHandler(server));
        server.register("/images/", new ImagesHandler(server));
        server.register("/gazette/", new GazetteHandler(server));
        server.register("/base/", new BaseHandler(server));
        server.register("/graphql/", new GraphQLHandler(server));
        server.register("/remoteconfig/", new RemoteConfigHandler(server));
        server.mServer.start();
        return server;
    }

    private void register(String prefix, HttpHandler handler) {
        mServer.createContext(prefix, handler);
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /**
     * Takes a host of HOSTS down, or puts it back up.
     */
    public void setDown(String host, boolean down) {
        if (down) {
            mDownHosts.add(host);
        } else {
            mDownHosts.remove(host);
        }
    }

    boolean isDown(String path) {
        return mDownHosts.stream().anyMatch(host -> path.startsWith("/" + host));
    }

    /**
     * Points every host setting of the apps at this server.
     */
    public void setProperties() {
        for (String host : HOSTS) {
            System.setProperty("sport24." + host.replace("/", "") + ".root", url() + "/" + host);
        }
    }

    /**
     * Runs the server on the port given as first argument (default 0) until the process ends.
     */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server on " + server.url());
    }
}

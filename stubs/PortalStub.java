/*
 * Stand-in for the operator's game portal, which is not here. An HTTP server on 127.0.0.1 that the
 * game reaches through the JVM's http.proxyHost and http.proxyPort settings, so the host names in
 * the game's code stay as they are. It answers the pages the billing services fetch from what each
 * request asks: the operator id it was started with, the subscriber's uid, and purchases that stay
 * unpaid (<Success>0</Success>) unless setPaid(true) is called.
 *
 * main(operatorId, emulator arguments...) starts it and then MicroEmulator's window.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class PortalStub implements HttpHandler {
    private final String operatorId;
    private final String uid = String.valueOf(900000000 + new Random().nextInt(99999999));
    private final HttpServer server;
    /** The game item of each transaction handed out, by transaction id. */
    private final Map<String, String> transactions = new HashMap<String, String>();
    private volatile boolean paid = false;
    /** The URL of each request, oldest first. */
    public final List<String> requests = new Vector<String>();

    public PortalStub(String operatorId) throws IOException {
        this.operatorId = operatorId;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        PortalStub portal = new PortalStub(args[0]);
        portal.useAsProxy();
        System.out.println("Portal stand-in on 127.0.0.1:" + portal.getPort() + ", operator id " + args[0]);
        String[] emulatorArgs = new String[args.length - 1];
        System.arraycopy(args, 1, emulatorArgs, 0, emulatorArgs.length);
        org.microemu.app.Main.main(emulatorArgs);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Sends every http:// request this JVM makes to this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    /** Whether the purchases asked for from now on are paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String page = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = parseQuery(uri.getRawQuery());
        requests.add(uri.toString());
        String body = answer(page, query);
        System.out.println("Portal: " + uri + " -> " + body);
        byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized String answer(String page, Map<String, String> query) {
        if (page.equals("getTelecom.jsp")) {
            return "<TelecomOperator_id>" + operatorId + "</TelecomOperator_id>";
        } else if (page.equals("getUid.jsp")) {
            return "<Uid>" + uid + "</Uid>";
        } else if (page.equals("getFetUid.jsp")) {
            return "<FetUid>" + uid + "</FetUid>";
        } else if (page.equals("getTwmUid.jsp")) {
            return "<TwmUid>" + uid + "</TwmUid>";
        } else if (page.equals("getViboUid.jsp")) {
            return "<ViboUid>" + uid + "</ViboUid>";
        } else if (page.equals("ccnet_get_billing_info.jsp")) {
            return "BUY " + uid + "@" + newTransaction("sms");
        } else if (page.equals("download_return.jsp")) {
            String item = transactions.get(query.get("txid"));
            return success(item != null && item.equals(query.get("contid")));
        } else if (!page.equals("index.jsp")) {
            return null;
        } else if ("1".equals(query.get("is_sms_billing"))) {
            return success("sms".equals(transactions.get(query.get("sms_trans_id"))));
        }
        String item = query.get("game_item_id");
        if (!uid.equals(query.get("uid")) || item == null || item.length() == 0) {
            return success(false);
        }
        String transaction = newTransaction(item);
        if ("12".equals(query.get("op_id"))) {
            return "<objectURI>http://downloads.example/d/ingame/content.jsp?contid=" + item + "</objectURI>"
                + "<installNotifyURI>http://downloads.example/d/ingame/notify.jsp?on=" + transaction
                + "</installNotifyURI>";
        }
        return success(true) + "<Auer_trans_id>" + transaction + "</Auer_trans_id>";
    }

    private String success(boolean known) {
        return "<Success>" + (paid && known ? 1 : 0) + "</Success>";
    }

    private String newTransaction(String item) {
        String id = "T" + (transactions.size() + 1);
        transactions.put(id, item);
        return id;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return map;
    }
}

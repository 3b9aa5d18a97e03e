/*
 * Stand-in for the app's API server (a server that commands the app, which is not rebuilt here). It
 * listens on loopback, answers the app's command batches {ver, vars, cmds} by the commands they carry,
 * takes the crash and error reports, and serves the example site in stubs/site: its pages through
 * getPage/setPage, its data files through dataRequest/dataResponse, and its plain files (CSS, scripts,
 * images) over HTTP. It counts the app starts in the app's variable "appStarts" and gives an app that
 * has none a login key. Every command and report it receives is kept in received().
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=standin.ApiServer [-Dexec.args="PORT SITE_DIR"]
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApiServer {

  /** The path the app posts its command batches to (the apiUrl setting). */
  public static final String API_PATH = "/php/store";

  private final HttpServer server;
  private final File site;
  private final List<JsonObject> received = Collections.synchronizedList(new ArrayList<JsonObject>());
  private final List<JsonObject> batches = Collections.synchronizedList(new ArrayList<JsonObject>());

  public ApiServer(int port, File site) throws IOException {
    this.site = site;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
    File site = new File(args.length > 1 ? args[1] : "stubs/site");
    new ApiServer(port, site).start();
    System.out.println("stand-in API server on http://127.0.0.1:" + port + API_PATH + ", site " + site);
  }

  public ApiServer start() {
    server.start();
    return this;
  }

  public void stop() {
    server.stop(0);
  }

  public int port() {
    return server.getAddress().getPort();
  }

  /** The commands ({c, p}) and reports ({c: "crash"|"error", p: form}) received, in order. */
  public List<JsonObject> received() {
    synchronized (received) {
      return new ArrayList<JsonObject>(received);
    }
  }

  /** The command batches the app posted, in order. */
  public List<JsonObject> batches() {
    synchronized (batches) {
      return new ArrayList<JsonObject>(batches);
    }
  }

  private void handle(HttpExchange exchange) throws IOException {
    try {
      String path = exchange.getRequestURI().getPath();
      byte[] body = readAll(exchange.getRequestBody());
      if ("POST".equals(exchange.getRequestMethod()) && path.equals(API_PATH)) {
        JsonObject batch;
        try {
          batch = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
          send(exchange, 400, "text/plain", "not a command batch".getBytes(StandardCharsets.UTF_8), 0);
          return;
        }
        send(exchange, 200, "application/json", answer(batch).toString().getBytes(StandardCharsets.UTF_8), 0);
      } else if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/applog/")) {
        JsonObject report = new JsonObject();
        report.addProperty("c", path.substring("/applog/".length()));
        report.addProperty("p", new String(body, StandardCharsets.UTF_8));
        received.add(report);
        send(exchange, 200, "text/plain", new byte[0], 0);
      } else {
        File file = siteFile(path);
        if (file == null) {
          send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), 0);
        } else {
          send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()), 3600);
        }
      }
    } finally {
      exchange.close();
    }
  }

  /** The batch that answers a request: the answers of its commands in their order. */
  private JsonObject answer(JsonObject request) throws IOException {
    batches.add(request);
    String ver = request.has("ver") ? request.get("ver").getAsString() : "1.0";
    JsonArray cmds = new JsonArray();
    for (JsonElement element : request.getAsJsonArray("cmds")) {
      JsonObject cmd = element.getAsJsonObject();
      received.add(cmd);
      JsonObject p = cmd.has("p") && cmd.get("p").isJsonObject() ? cmd.getAsJsonObject("p") : new JsonObject();
      String c = cmd.get("c").getAsString();
      if (c.equals("appStart")) {
        int starts = request.has("vars") && request.getAsJsonObject("vars").has("appStarts")
            ? Integer.parseInt(request.getAsJsonObject("vars").get("appStarts").getAsString()) : 0;
        cmds.add(command("setVariable", "name", "appStarts", "value", String.valueOf(starts + 1)));
        if (!p.has("autologinKey")) {
          cmds.add(command("setAutologinKey", "key", java.util.UUID.randomUUID().toString()));
        }
        appStart(cmds);
      } else if (c.equals("getPage")) {
        getPage(cmds, p.get("src").getAsString());
      } else if (c.equals("dataRequest")) {
        dataRequest(cmds, p);
      } else if (c.equals("openPushNotification")) {
        String id = p.get("notificationId").getAsString();
        JsonObject open = new JsonObject();
        open.addProperty("ver", ver);
        JsonArray opened = new JsonArray();
        opened.add(command("openPage", "src", "sgapi:" + id, "targetTab", "main"));
        open.add("cmds", opened);
        JsonObject response = command("pushNotificationResponse");
        response.getAsJsonObject("p").addProperty("sgcmd", open.toString());
        cmds.add(response);
        cmds.add(command("pushNotificationResponseFinished", "notificationId", id));
      }
      // setPushToken, setLocation and locationServiceStatusDidChange are only taken.
    }
    JsonObject answer = new JsonObject();
    answer.addProperty("ver", ver);
    answer.add("cmds", cmds);
    return answer;
  }

  /** The example site's frame: splash, bars, side menu and the start page on the tab "main", then the splash goes. */
  private void appStart(JsonArray cmds) {
    cmds.add(command("setSplashScreen", "src", "sgapi:splash"));
    cmds.add(command("setNavigationBar", "src", "sgapi:navigationbar", "targetTab", "main"));
    cmds.add(command("showNavigationBar", "targetTab", "main"));
    cmds.add(command("setMenuBar", "src", "sgapi:menubar"));
    cmds.add(command("showMenuBar"));
    cmds.add(command("setBackgroundMenu", "src", "sgapi:menu", "targetMenu", "primary", "defaultPresentationType", "backgroundLeft"));
    cmds.add(command("openPage", "src", "sgapi:index", "targetTab", "main", "title", "Home"));
    cmds.add(command("hideSplashScreen"));
  }

  /** setPage with the site's page of that name, or a 404 page. */
  private void getPage(JsonArray cmds, String src) throws IOException {
    String name = src.replaceFirst("^/+", "");
    File page = siteFile("/" + name + ".html");
    String content = page != null ? new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8)
        : "<html><body><h1>404</h1><p>" + name + " is not a page of this site.</p></body></html>";
    cmds.add(command("setPage", "pageId", src, "baseUrl", "http://127.0.0.1:" + port() + "/", "content", content,
        "maxAge", page != null ? "60" : "0"));
  }

  /** dataResponse with the site's data file (data/NAME.json), or status 404. */
  private void dataRequest(JsonArray cmds, JsonObject p) throws IOException {
    String src = p.get("src").getAsString();
    File data = siteFile("/data/" + src.replaceFirst("^/+", "") + ".json");
    cmds.add(command("dataResponse", "pageId", src, "serial", p.get("serial").getAsString(),
        "status", data != null ? "200" : "404",
        "body", data != null ? new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8) : "",
        "bodyContentType", "application/json", "maxAge", p.has("body") ? "0" : "60"));
  }

  private static JsonObject command(String c, String... params) {
    JsonObject cmd = new JsonObject();
    cmd.addProperty("c", c);
    JsonObject p = new JsonObject();
    for (int i = 0; i + 1 < params.length; i += 2) {
      p.addProperty(params[i], params[i + 1]);
    }
    cmd.add("p", p);
    return cmd;
  }

  /** A file of the site, none outside it. */
  private File siteFile(String path) throws IOException {
    File file = new File(site, path).getCanonicalFile();
    return file.isFile() && file.getPath().startsWith(site.getCanonicalPath() + File.separator) ? file : null;
  }

  private static String contentType(String name) {
    if (name.endsWith(".html")) return "text/html; charset=utf-8";
    if (name.endsWith(".css")) return "text/css; charset=utf-8";
    if (name.endsWith(".js")) return "application/javascript; charset=utf-8";
    if (name.endsWith(".json")) return "application/json; charset=utf-8";
    if (name.endsWith(".png")) return "image/png";
    return "application/octet-stream";
  }

  private static void send(HttpExchange exchange, int status, String type, byte[] body, int maxAge) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    if (maxAge > 0) {
      exchange.getResponseHeaders().set("Cache-Control", "max-age=" + maxAge);
    }
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    if (body.length > 0) {
      OutputStream out = exchange.getResponseBody();
      out.write(body);
    }
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }
}

/*
 * Stand-in for the ZipRSS core, the outside server that the app fetches every feed through and
 * that can't be had here. For GET /...?ADDRESS it fetches the feed at ADDRESS (http: or file:) for
 * real and answers with the gzip of <ZipRSS><originalSize>N</originalSize>FEED</ZipRSS>, N being
 * the feed's size in bytes and FEED the feed without its <?xml ...?> declaration. A feed it can't
 * fetch gets 502. Start: java stubs/CoreStub.java PORT (it listens on loopback).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class CoreStub {
  public static void main(String[] args) throws IOException {
    HttpServer server = start(Integer.parseInt(args[0]));
    System.out.println("core at http://localhost:" + server.getAddress().getPort() + "/core.php?");
  }

  /** Port 0 takes a free one. */
  public static HttpServer start(int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", CoreStub::answer);
    server.start();
    return server;
  }

  static void answer(HttpExchange exchange) throws IOException {
    byte[] feed;
    try (InputStream in = new URL(exchange.getRequestURI().getRawQuery()).openStream()) {
      feed = in.readAllBytes();
    } catch (Exception e) {
      exchange.sendResponseHeaders(502, -1);
      exchange.close();
      return;
    }
    String xml = new String(feed, StandardCharsets.UTF_8).replaceFirst("^\\s*<\\?xml[^>]*\\?>", "");
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    try (Writer out = new OutputStreamWriter(new GZIPOutputStream(body), StandardCharsets.UTF_8)) {
      out.write("<ZipRSS><originalSize>" + feed.length + "</originalSize>" + xml + "</ZipRSS>");
    }
    exchange.sendResponseHeaders(200, body.size());
    exchange.getResponseBody().write(body.toByteArray());
    exchange.close();
  }
}

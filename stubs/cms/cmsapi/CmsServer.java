/*
 * Stand-in for the publisher's CMS API server (cmsapi/articles.php and cmsapi/channels.php), which
 * can't be reached from here. It serves the articles of articles.json beside it on 127.0.0.1 in
 * the form the app's Parser reads (most read: those with reads, most first), serves
 * placeholder.png for every article image, and records each request and push registration.
 */
package cmsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmsServer
{
    public static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final List<JSONObject> articles = new ArrayList<>();
    private final byte[] placeholder;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** Starts serving on 127.0.0.1 at port, or at a free port for 0. */
    public CmsServer(int port) throws IOException, JSONException
    {
        JSONArray data = new JSONArray(new String(read("articles.json"), "UTF-8"));
        for (int i = 0; i < data.length(); i++)
            articles.add(data.getJSONObject(i));
        placeholder = read("placeholder.png");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                respond(exchange);
            }
        });
        server.start();
    }

    /** The scheme, host and port to give the data manager's datamanager.host setting. */
    public String getAddress()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    private static byte[] read(String name) throws IOException
    {
        InputStream in = CmsServer.class.getResourceAsStream(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private void respond(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try
        {
            Map<String, String> params = parameters(query);
            if (path.startsWith("/images/"))
            {
                body = placeholder;
                type = "image/png";
            }
            else if (path.endsWith("/cmsapi/articles.php"))
                body = articles(params).toString().getBytes("UTF-8");
            else if (path.endsWith("/cmsapi/channels.php"))
                body = channels(exchange.getRequestMethod(), params).toString().getBytes("UTF-8");
            else
            {
                status = 404;
                body = error("No such page").toString().getBytes("UTF-8");
            }
        }
        catch (JSONException | RuntimeException e)
        {
            body = error("Bad request: " + e.getMessage()).toString().getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parameters(String query) throws IOException
    {
        Map<String, String> params = new HashMap<>();
        if (query == null)
            return params;
        for (String pair : query.split("&"))
        {
            int equals = pair.indexOf('=');
            if (equals > 0)
                params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return params;
    }

    private JSONObject articles(Map<String, String> params) throws JSONException
    {
        String action = params.get("action");
        List<JSONObject> found = new ArrayList<>();
        if ("list".equals(action))
        {
            JSONArray terms = new JSONArray(params.containsKey("signature") ? params.get("signature") : "[]");
            boolean videosOnly = params.containsKey("options") && new JSONObject(params.get("options")).optInt("video") == 1;
            List<JSONObject> matching = new ArrayList<>();
            for (JSONObject article : articles)
                if (hasTerms(article, terms) && (!videosOnly || article.getInt("video") == 1))
                    matching.add(article);
            int page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1;
            int from = (page - 1) * PAGE_SIZE;
            if (from >= 0 && from < matching.size())
                found.addAll(matching.subList(from, Math.min(from + PAGE_SIZE, matching.size())));
        }
        else if ("mostread".equals(action))
        {
            for (JSONObject article : articles)
                if (article.optInt("reads") > 0)
                    found.add(article);
            Collections.sort(found, new Comparator<JSONObject>()
            {
                @Override
                public int compare(JSONObject a, JSONObject b)
                {
                    return b.optInt("reads") - a.optInt("reads");
                }
            });
            int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : found.size();
            found = found.subList(0, Math.min(limit, found.size()));
        }
        else if ("view".equals(action))
        {
            for (JSONObject article : articles)
                if (article.getString("id").equals(params.get("articleId")))
                    found.add(article);
            if (found.isEmpty())
                return error("No article " + params.get("articleId"));
        }
        else
            return error("Unknown action " + action);

        JSONArray data = new JSONArray();
        for (JSONObject article : found)
            data.put(entry(article));
        return new JSONObject()
                .put("error", false)
                .put("message", "")
                .put("htmlPrepend", "<html><body dir=\"rtl\">")
                .put("htmlAppend", "</body></html>")
                .put("data", data);
    }

    private static boolean hasTerms(JSONObject article, JSONArray terms) throws JSONException
    {
        JSONArray own = article.getJSONArray("terms");
        for (int i = 0; i < terms.length(); i++)
        {
            boolean has = false;
            for (int j = 0; j < own.length(); j++)
                has |= own.getString(j).equals(terms.getString(i));
            if (!has)
                return false;
        }
        return true;
    }

    private JSONObject entry(JSONObject article) throws JSONException
    {
        JSONObject entry = new JSONObject();
        for (String key : new String[]{"id", "url", "timestamp", "author", "teaser", "title", "description", "contents"})
            if (article.has(key))
                entry.put(key, article.get(key));
        entry.put("mainImage", getAddress() + "/images/" + article.getString("id") + ".png");
        entry.put("options", new JSONObject().put("trending", article.getInt("trending")).put("video", article.getInt("video")));
        return entry;
    }

    private JSONObject channels(String method, Map<String, String> params) throws JSONException
    {
        if (!"register".equals(params.get("action")) || !"POST".equals(method) || !params.containsKey("pushSignature"))
            return error("Unknown action " + params.get("action"));
        registrations.add(params);
        return new JSONObject().put("error", false).put("message", "Registered");
    }

    private static JSONObject error(String message)
    {
        Map<String, Object> answer = new HashMap<>();
        answer.put("error", true);
        answer.put("message", message);
        return new JSONObject(answer);
    }
}

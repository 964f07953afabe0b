// Stand-in for the app's backend hosts, which can't be had here: api.dailyrecipe.example (recipe
// of a date, recipe by id, images), aaapi.recipe-service.example (search), api.recipes.example (ad
// config) and recipes.example (recipe pages). It answers all four on 127.0.0.1, HTTP on port 80
// and HTTPS on port 443, from its own data in stubs/data, computing each answer from the request.
// Run: java -cp ... backend.BackendServer [keystore]  (stubs/hosts points the names at this machine)
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer implements HttpHandler {
    static final String DAILY = "/rezept_des_tages/v1/";
    static final String BY_ID = "/rezepte_nach_id/";
    static final String IMAGES = "/images/";
    static final String SEARCH = "/v1/search";
    static final String AD_CONFIG = "/test/offer/config_android_rdt_v2.json";
    static final String PAGES = "/rezepte/";

    private final JsonArray recipes;
    private final JsonObject adConfig;
    private HttpServer http;
    private HttpsServer https;

    public BackendServer(String dataDir) throws IOException {
        Gson gson = new Gson();
        recipes = gson.fromJson(read(dataDir + "/recipes.json"), JsonArray.class);
        adConfig = gson.fromJson(read(dataDir + "/adconfig.json"), JsonObject.class);
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    public void start(String keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this);
            server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
            server.start();
        }
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        try {
            if (path.startsWith(DAILY) && path.endsWith("/recipe.json")) {
                String date = path.substring(DAILY.length(), path.length() - "/recipe.json".length());
                JsonObject recipe = recipeOfDate(date);
                reply(exchange, recipe == null ? null : wrap(recipe), "application/json; charset=utf-8");
            } else if (path.startsWith(BY_ID) && path.endsWith(".json")) {
                JsonObject recipe = recipeById(path.substring(BY_ID.length(), path.length() - 5));
                reply(exchange, recipe == null ? null : wrap(recipe), "application/json; charset=utf-8");
            } else if (path.startsWith(IMAGES) && path.endsWith(".png")) {
                reply(exchange, png(path), "image/png");
            } else if (path.equals(SEARCH)) {
                reply(exchange, search(parameter(query, "q")), "application/json; charset=utf-8");
            } else if (path.equals(AD_CONFIG)) {
                JsonObject config = adConfig.deepCopy();
                config.addProperty("date", today());
                reply(exchange, config.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            } else if (path.startsWith(PAGES)) {
                reply(exchange, page(path.substring(PAGES.length())), "text/html; charset=utf-8");
            } else {
                reply(exchange, null, null);
            }
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, byte[] body, String type) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] wrap(JsonObject recipe) {
        JsonObject json = new JsonObject();
        json.add("recipe", recipe);
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    static String today() {
        return new SimpleDateFormat("dd.MM.yyyy").format(new Date());
    }

    /** The recipe of a date goes round the recipes day by day, and carries that date. */
    public JsonObject recipeOfDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        format.setLenient(false);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        long day;
        try {
            day = TimeUnit.MILLISECONDS.toDays(format.parse(date).getTime());
        } catch (ParseException e) {
            return null;
        }
        JsonObject recipe = withImage(recipes.get((int) Math.floorMod(day, (long) recipes.size())).getAsJsonObject());
        recipe.addProperty("date", date);
        return recipe;
    }

    JsonObject recipeById(String id) {
        for (JsonElement element : recipes) {
            if (element.getAsJsonObject().get("recipe_id").getAsString().equals(id)) {
                return withImage(element.getAsJsonObject());
            }
        }
        return null;
    }

    private static JsonObject withImage(JsonObject recipe) {
        JsonObject copy = recipe.deepCopy();
        copy.addProperty("image_url", "http://api.dailyrecipe.example" + IMAGES
                + recipe.get("recipe_id").getAsString() + ".png");
        return copy;
    }

    byte[] search(String q) {
        JsonArray found = new JsonArray();
        String needle = q == null ? "" : q.toLowerCase(Locale.GERMAN);
        for (JsonElement element : recipes) {
            JsonObject recipe = element.getAsJsonObject();
            if (recipe.get("name").getAsString().toLowerCase(Locale.GERMAN).contains(needle)) {
                JsonObject hit = new JsonObject();
                hit.add("name", recipe.get("name"));
                hit.add("recipe_id", recipe.get("recipe_id"));
                found.add(hit);
            }
        }
        JsonObject json = new JsonObject();
        json.add("recipes", found);
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The page of the recipe whose URL slug (the app's buildRecipeUrl rule) is the path. */
    byte[] page(String slug) {
        for (JsonElement element : recipes) {
            JsonObject recipe = element.getAsJsonObject();
            String name = recipe.get("name").getAsString();
            if (slug(name).equals(slug)) {
                String html = "<html><head><title>" + name + "</title>"
                        + "<meta property=\"rdtrecipe:id\" content=\"" + recipe.get("recipe_id").getAsString() + "\">"
                        + "<meta property=\"rdtrecipe:name\" content=\"" + name + "\">"
                        + "</head><body><h1>" + name + "</h1></body></html>";
                return html.getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static String slug(String name) {
        name = name.toLowerCase().replace("ü", "ue").replace("ä", "ae").replace("ö", "oe");
        return name.replaceAll("[^a-z0-9]", " ").trim().replaceAll("\\s+", "-");
    }

    /** A small PNG in a colour taken from the image's name. */
    static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xFFFFFF;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String parameter(String query, String name) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        new BackendServer("stubs/data").start(args.length > 0 ? args[0] : "target/backend.jks");
        System.out.println("Backend stand-in listening on 127.0.0.1:80 and :443");
    }
}

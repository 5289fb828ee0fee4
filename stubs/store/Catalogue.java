// Part of the billing stand-ins: the one store catalogue, stubs/catalogue.json, that both read.
package store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Catalogue {

    private Catalogue() {
    }

    /**
     * The catalogue's products whose productId is among the given ids, in catalogue order.
     */
    public static List<JSONObject> products(Collection<String> productIds) {
        List<JSONObject> products = new ArrayList<>();
        try (InputStream in = Catalogue.class.getResourceAsStream("/catalogue.json")) {
            JSONArray catalogue = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject product = catalogue.getJSONObject(i);
                if (productIds.contains(product.getString("productId"))) {
                    products.add(product);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("catalogue.json is unreadable", e);
        }
        return products;
    }
}

/*
 * Robolectric tests of ProductDao's favourite flag. A favourite insert is expected to keep one row
 * per product id, while each plain insert adds a row. A plain row doesn't block a later favourite,
 * and deleteFavProduct leaves the product's row with all its fields. The rows and ids helpers turn
 * getAll and getFavProducts into counts and id strings.
 */
package com.branetix.biggleapp.dao;

import com.branetix.biggleapp.AppHost;
import com.branetix.biggleapp.model.Product;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The favourites rules the wishlist, hearts and grids rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProductDaoTest {

    private ProductDao dao;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        dao = ProductDao.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Built from JSON with Gson, so fields such as image10 and quantity get values. The name and
     * url carry the id, so a row read back can be matched to its product.
     */
    private static Product product(String id) {
        return new Gson().fromJson("{\"productId\":\"" + id + "\",\"name\":\"Lamp " + id + "\",\"price\":\"79.00\","
                + "\"merchantName\":\"HomeNest\",\"url\":\"https://homenest.example/p/" + id + "\",\"image1\":\"/i1.png\","
                + "\"image10\":\"/i10.png\",\"quantity\":4}", Product.class);
    }

    /**
     * Counts favourite and plain rows alike: two favourite inserts of A give 1, and two plain
     * inserts of B give 2.
     */
    private int rows(String id) {
        int n = 0;
        for (Product p : dao.getAll()) {
            n += p.getProductId().equals(id) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void favouriteIsStoredOncePerProduct() {
        dao.insert(product("A"), true);
        dao.insert(product("A"), true);
        dao.insert(product("B"), false);
        dao.insert(product("B"), false);
        assertTrue(dao.isFavoriteExist("A"));
        assertFalse(dao.isFavoriteExist("B"));
        assertEquals(1, rows("A"));
        assertEquals(2, rows("B"));
        List<Product> favourites = dao.getFavProducts();
        assertEquals(1, favourites.size());
        assertEquals("A", favourites.get(0).getProductId());

        // a plain row does not stop the product from becoming a favourite
        dao.insert(product("B"), true);
        assertTrue(dao.isFavoriteExist("B"));
        assertEquals("[A, B]", ids(dao.getFavProducts()));
    }

    @Test
    public void removingAFavouriteKeepsOnePlainRow() {
        dao.insert(product("C"), false);
        dao.insert(product("C"), true);
        dao.insert(product("D"), true);
        dao.deleteFavProduct("C");
        assertFalse(dao.isFavoriteExist("C"));
        // C had one plain row and one favourite row; one row is left, and it is no longer a
        // favourite.
        assertEquals(1, rows("C"));
        assertEquals("[D]", ids(dao.getFavProducts()));
        Product kept = dao.getByProductId("C");
        assertEquals("Lamp C", kept.getName());
        assertEquals("79.00", kept.getPrice());
        assertEquals("HomeNest", kept.getMerchantName());
        assertEquals("https://homenest.example/p/C", kept.getUrl());
        assertEquals("/i10.png", kept.getImage10());
        assertEquals(4, kept.getQuantity());
    }

    private static String ids(List<Product> products) {
        StringBuilder out = new StringBuilder("[");
        for (Product p : products) {
            // A separator goes in only once out holds more than the opening bracket: A, then B,
            // gives "[A" and then "[A, B".
            out.append(out.length() > 1 ? ", " : "").append(p.getProductId());
        }
        return out.append("]").toString();
    }
}

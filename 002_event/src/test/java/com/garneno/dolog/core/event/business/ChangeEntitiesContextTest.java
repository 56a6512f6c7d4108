/*
 * Checks how ChangeEntitiesContext.EntityContext turns a before value and an after value into
 * field maps of strings, from plain objects or from a JSONObject. It also checks how the context
 * renders its entity list to JSON.
 */
package com.garneno.dolog.core.event.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Job 4: changed entities built from objects or a JSONObject, and the context's generated string.
 */
public class ChangeEntitiesContextTest {

    /**
     * The fields are private with no getters, so the expected maps can only be met by reading the
     * fields themselves.
     */
    static class Order {
        private final String code;
        private final Integer amount;
        private final String remark;
        private final List<String> items;

        Order(String code, Integer amount, String remark, List<String> items) {
            this.code = code;
            this.amount = amount;
            this.remark = remark;
            this.items = items;
        }
    }

    @Test
    public void entityFromTwoObjectsGoesIntoTheGeneratedString() throws Exception {
        // The third argument is null. Before has amount 5, no remark and one item; after raises
        // amount to 6, adds a remark and adds a second item.
        ChangeEntitiesContext.EntityContext entity = new ChangeEntitiesContext.EntityContext("1", "order", null,
                new Order("c1", 5, null, Arrays.asList("a")), new Order("c1", 6, "late", Arrays.asList("a", "b")));

        Map<String, String> before = entity.getBeforeFiledMap();
        assertEquals("c1", before.get("code"));
        assertEquals("5", before.get("amount"));
        // A null field on an object is expected to become the empty string, while a null in a
        // JSONObject becomes the text null in the next case.
        assertEquals("", before.get("remark"));
        // Lists are kept as JSON text, so items reads ["a"].
        assertEquals("[\"a\"]", before.get("items"));
        assertEquals("late", entity.getAfterFiledMap().get("remark"));
        assertEquals("[\"a\",\"b\"]", entity.getAfterFiledMap().get("items"));

        ChangeEntitiesContext context = new ChangeEntitiesContext();
        context.addEntityContext(entity);
        // The generated string is parsed back to check the context's name and the first entity's
        // fields.
        JSONObject generated = JSON.parseObject(context.generateString());
        assertEquals("change-entities", generated.getString("name"));
        JSONObject first = generated.getJSONArray("entitiesContextList").getJSONObject(0);
        assertEquals("order", first.getString("entityName"));
        assertEquals("6", first.getJSONObject("afterFiledMap").getString("amount"));
    }

    @Test
    public void entityFromJsonObjectReadsItsMap() throws Exception {
        JSONObject before = new JSONObject();
        before.put("amount", 5);
        // JSONObject keeps the null value, so the remark key exists and is expected to read as the
        // text null.
        before.put("remark", null);

        ChangeEntitiesContext.EntityContext entity = new ChangeEntitiesContext.EntityContext("1", "order", null, before, null);

        assertEquals("5", entity.getBeforeFiledMap().get("amount"));
        assertEquals("null", entity.getBeforeFiledMap().get("remark"));
        // A null after value is expected to leave the after map null rather than empty.
        assertNull(entity.getAfterFiledMap());
    }
}

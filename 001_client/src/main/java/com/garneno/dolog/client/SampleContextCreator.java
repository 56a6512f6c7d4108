/*
 * Generates random SampleContextObject instances that serve as bulky context payloads for the
 * event tests.
 */
package com.garneno.dolog.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class SampleContextCreator {


    public static SampleContextObject create() {

        SampleContextObject object = new SampleContextObject();

        object.setF1(UUID.randomUUID().toString());
        object.setF2(createChild());

        List<String> list1 = new ArrayList<>();
        List<SampleContextChildObject> list2 = new ArrayList<>();
        Map<String, SampleContextChildObject> map = new HashMap<>();

        // Each of the 15 rounds adds one string, one list child and one map entry. Counting f2, an
        // object carries 31 child objects.
        for (int i = 0; i < 15; i++) {
            list1.add(UUID.randomUUID().toString());
            list2.add(createChild());
            // Keys are fresh UUIDs, so the map ends with 15 entries.
            map.put(UUID.randomUUID().toString(), createChild());
        }

        object.setF3(list1);
        object.setF4(list2);
        object.setF5(map);

        return object;
    }

    private static SampleContextChildObject createChild() {

        SampleContextChildObject childObject = new SampleContextChildObject();
        childObject.setCf1(UUID.randomUUID().toString());
        // nextInt() spans the full int range, negative values included.
        childObject.setCf2(new Random().nextInt());

        return childObject;
    }

}

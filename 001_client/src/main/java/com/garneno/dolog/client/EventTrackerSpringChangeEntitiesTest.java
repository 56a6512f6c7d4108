/*
 * Builds a root event and one child event in the same trace, hands both to EventTracker.collect,
 * then waits. Each event carries a ChangeEntitiesContext with before and after field values for
 * entity 000001. Before each test, the @Before hook puts an application name and instance id into
 * ApplicationInfoBagger. The child reads its parent id and trace id from the root's Relation, so
 * the root must be built first. The test asserts nothing and passes unless something throws.
 */
package com.garneno.dolog.client;

import com.garneno.dolog.client.annotation.EnableDoLog;
import com.garneno.dolog.core.event.Event;
import com.garneno.dolog.core.event.bagger.ApplicationInfoBagger;
import com.garneno.dolog.core.event.business.ChangeEntitiesContext;
import com.garneno.dolog.core.event.structure.Data;
import com.garneno.dolog.core.event.structure.Relation;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.assertj.core.util.Maps;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@EnableDoLog
public class EventTrackerSpringChangeEntitiesTest {

    @Before
    public void infoPrepare() {

        // Runs before each test, so the name and instance id are in place before any event is
        // created.
        ApplicationInfoBagger bagger = ApplicationInfoBagger.getInstance();
        bagger.setApplicationName("dolog-client-unit-ce-test");
        bagger.setInstanceId("instance_2");
    }

    @Test
    public void eventChangeEntitiesCollectTest() {

        Event rootEvent = createRoot();
        Event childEvent1 = createChild(rootEvent.getRelation());

        EventTracker.collect(rootEvent);
        EventTracker.collect(childEvent1);

        // The 20 second pause keeps the test running after collect returns, so any background
        // handling of the two events has time to finish before the method ends.
        try {
            Thread.sleep(20000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        System.out.println("done");
    }

    private Event createRoot() {

        String eid = UUID.randomUUID().toString();
        String tid = UUID.randomUUID().toString();
        String scene = "hello word for change entity";
        String node = "start_ce_1";

        Data data = new Data();
        ChangeEntitiesContext context = new ChangeEntitiesContext();
        ChangeEntitiesContext.EntityContext entity = new ChangeEntitiesContext.EntityContext();
        entity.setEntityId("000001");
        entity.setEntityName("order_code");
        // beforeValue falls in 0..99, and the after value is that number plus 5, stored as a
        // string. For 42 the maps hold num "42" and num "47".
        int beforeValue = ThreadLocalRandom.current().nextInt(100);
        entity.setBeforeFiledMap(Maps.newHashMap("num", beforeValue + ""));
        entity.setAfterFiledMap(Maps.newHashMap("num", (beforeValue + 5) + ""));

        context.addEntityContext(entity);
        data.setContext(context);

        Event event = EventTracker.createRootEvent(eid, tid, scene, node, data);
        event.getResult().success();

        return event;
    }

    private Event createChild(Relation relation) {

        String eid = UUID.randomUUID().toString();
        // The parent id and trace id are copied from the root's relation, which ties this child to
        // the root's trace.
        String pid = relation.getEventId();
        String tid = relation.getTraceId();
        String node = "start_ce_2";

        Data data = new Data();
        ChangeEntitiesContext context = new ChangeEntitiesContext();
        ChangeEntitiesContext.EntityContext entity = new ChangeEntitiesContext.EntityContext();
        entity.setEntityId("000001");
        entity.setEntityName("order_code");
        int beforeValue = ThreadLocalRandom.current().nextInt(100);
        // Same entity id as the root, but on the price field with a gap of 6. For example, 10
        // becomes 16.
        entity.setBeforeFiledMap(Maps.newHashMap("price", beforeValue + ""));
        entity.setAfterFiledMap(Maps.newHashMap("price", (beforeValue + 6) + ""));

        context.addEntityContext(entity);
        data.setContext(context);

        Event event = EventTracker.createChildEvent(eid, pid, tid, node, data);
        event.getResult().success();

        return event;
    }

}

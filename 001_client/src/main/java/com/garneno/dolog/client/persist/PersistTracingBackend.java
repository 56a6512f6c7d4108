package com.garneno.dolog.client.persist;

import com.garneno.dolog.client.configuration.PersistProp;
import com.garneno.dolog.core.event.structure.EventTracing;

import java.util.List;

/**
 * A backend is expected to be initialised once with its configuration and then given batches of at
 * most maxPerSend events.
 */
public interface PersistTracingBackend {

    /**
     * 初始化持久化组件  <br/>
     * 填充必要的一些参数
     *
     * @param prop 配置
     */
    void init(PersistProp prop);


    /**
     * 持久化
     *
     * @param events 传递参数
     */
    void persist(List<EventTracing> events);


}

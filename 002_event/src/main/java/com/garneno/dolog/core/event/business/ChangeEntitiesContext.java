/*
 * Records a list of changed entities, each with field values before and after a change, and
 * renders the whole context as JSON under the name change-entities. Snapshots come either as ready
 * string maps or as arbitrary objects that transferObj2Map flattens into field-name-to-string maps
 * by reflection, with JSONObject inputs copied from their inner map. addEntityContext creates the
 * list on first use, and generateString serializes this object with fastjson.
 */
package com.garneno.dolog.core.event.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据变更日志
 */
public class ChangeEntitiesContext extends AbstractDataContext {

    private List<EntityContext> entitiesContextList;

    public ChangeEntitiesContext() {
        super("change-entities");
    }

    /**
     * The list starts null and is only allocated here or through setEntitiesContextList, so
     * getEntitiesContextList returns null until an entity is added.
     */
    public void addEntityContext(EntityContext entityContext) {
        if (entitiesContextList == null) {
            entitiesContextList = new ArrayList<>();
        }
        entitiesContextList.add(entityContext);

    }

    public static class EntityContext implements Serializable {

        /**
         * 实体ID
         */
        private String entityId;
        /**
         *实体名称
         */
        private String entityName;

        /**
         * 脏之前字段值
         */
        private Map<String,String> beforeFiledMap;

        /**
         * 脏之后字段值
         */
        private Map<String,String> afterFiledMap;


        public EntityContext() {
        }

        public EntityContext (String entityId, String entityName,String mainEntityId, Map<String,String> beforeFiled,Map<String,String> afterFiled) {
            this.entityId = entityId;
            this.entityName = entityName;
            this.beforeFiledMap = beforeFiled;
            this.afterFiledMap = afterFiled;
        }


        /**
         * Both snapshots go through transferObj2Map: a null object gives a null map, and a failed
         * reflective read throws IllegalAccessException to the caller.
         */
        public EntityContext (String entityId, String entityName,String mainEntityId, Object beforeFieldObj ,Object afterFieldObj) throws IllegalAccessException {
            this.entityId = entityId;
            this.entityName = entityName;
            this.beforeFiledMap = transferObj2Map(beforeFieldObj);
            this.afterFiledMap = transferObj2Map(afterFieldObj);

        }

        public String getEntityId() {
            return entityId;
        }

        public void setEntityId(String entityId) {
            this.entityId = entityId;
        }

        public String getEntityName() {
            return entityName;
        }

        public void setEntityName(String entityName) {
            this.entityName = entityName;
        }

        public Map<String, String> getBeforeFiledMap() {
            return beforeFiledMap;
        }

        public void setBeforeFiledMap(Map<String, String> beforeFiledMap) {
            this.beforeFiledMap = beforeFiledMap;
        }

        public Map<String, String> getAfterFiledMap() {
            return afterFiledMap;
        }

        public void setAfterFiledMap(Map<String, String> afterFiledMap) {
            this.afterFiledMap = afterFiledMap;
        }
    }

    /**
     * 讲obj 转为 map
     */
    private static Map<String, String > transferObj2Map(Object obj) throws IllegalAccessException {
        // Flattens one object into field-name-to-string pairs. For a JSONObject each value goes
        // through String.valueOf, so a null value becomes the text null.
        Map<String, String> fieldMap = new HashMap<>();
        if (obj == null) {
            return null;
        }
        if(obj instanceof JSONObject){
            Map<String, Object> innerMap = ((JSONObject) obj).getInnerMap();
            Set<Map.Entry<String, Object>> entries = innerMap.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                fieldMap.put(entry.getKey() , String.valueOf(entry.getValue()));
            }
            return fieldMap;
        }
        // Only fields declared on the object's own class are read, not inherited ones;
        // setAccessible lets private fields be read, and static fields are included too.
        Field[] objectFields = obj.getClass().getDeclaredFields();
        for (Field field : objectFields) {
            field.setAccessible(true);
            String keyName = field.getName();
            Object value = field.get(obj);
            //针对空对象
            if (value == null) {
                // Null fields map to an empty string, unlike the JSONObject branch, which yields
                // the text null.
                fieldMap.put(keyName,"");
                continue;
            }
            //针对基本类型 将其转为字符串
            if (value instanceof Integer
                    || value instanceof String
                    || value instanceof Double
                    || value instanceof Float
                    || value instanceof Long
                    || value instanceof Boolean
                    || value instanceof Date
                    || value instanceof Byte
                    || value instanceof Character){
                // Wrappers, strings and dates use String.valueOf, so an Integer 5 becomes "5" and
                // a Date gets its toString form.
                String valueString = String.valueOf(value);
                fieldMap.put(keyName,valueString);
                continue;
            }
            //针对其他引用类型，将其转为jsonString
            String valueJsonString = JSON.toJSONString(value);
            fieldMap.put(keyName,valueJsonString);
        }

        return fieldMap;
    }

    public void setEntitiesContextList(List<EntityContext> entitiesContextList) {
        this.entitiesContextList = entitiesContextList;
    }

    @Override
    public String generateString() {
        // The false argument is fastjson's pretty-format flag, so output is single-line JSON;
        // properties are found through the public getters, including getName from the base class.
        return JSON.toJSONString(this,false);
    }

    public List<EntityContext> getEntitiesContextList() {
        return entitiesContextList;
    }

}

package incloud.enn.cn.commonlib.utils;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

/**
 * @Description java->json 
 */
public class JsonUtil {
    /**
     * json字符串转化成list对象
     * @param json json字符串
     * @param tClass 类型
     * @param <T> 泛型
     * @return list
     */
    public static <T> List<T> getList(String json, Class<T[]> tClass){
        // Arrays.asList gives a fixed-size list backed by the array, so add or remove throws. Null
        // or empty json makes Gson return null, and asList then throws NullPointerException.
        return Arrays.asList(new Gson().fromJson(json, tClass));
    }

    /**
     * json字符串 转数组
     * @param json json
     * @param tClass 类型
     * @return
     * @param <T>
     */
    public static <T> T[] getArray(String json, Class<T[]> tClass){
        return new Gson().fromJson(json,tClass);
    }

    /**
     * json字符串
     * @param json json字符串
     * @param tClass 类型
     * @param <T> 泛型
     * @return T
     */
    public static <T> T getObject(String json, Class<T> tClass){
        try {
            return new Gson().fromJson(json,tClass);
        }catch (Exception e){
            // Malformed JSON and null input both give null, so callers cannot tell them apart.
            return null;
        }
    }

    /**
     * 对象转json字符串
     * @param bean java bean
     * @return String
     */
    public static String toJson(Object bean) {
        return new Gson().toJson(bean);
    }
 }

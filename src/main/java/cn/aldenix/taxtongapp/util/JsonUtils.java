package cn.aldenix.taxtongapp.util;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * JSON转换工具
 */
public class JsonUtils {

    // 共享单例
    private static class GsonHolder {
        /**
         * The holder class defers creating Gson until first use, and the JVM's class
         * initialisation makes that creation thread-safe. One instance is shared by every method.
         */
        private static Gson gson = new Gson();
    }

    // 获取单例
    private static Gson getGson() {
        return GsonHolder.gson;
    }

    /**
     * 将指定的 JSON 字符串转为指定的类型对象。
     * 
     * @param json
     * @param classOfT
     *            转换类型
     * @return
     * @throws JsonSyntaxException
     * @throws JsonIOException
     */
    public static <T> T fromJson3(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
        // This returns null for null or empty input, and throws JsonSyntaxException on malformed
        // JSON.
        return getGson().fromJson(json, classOfT);
    }

    /**
     * 将指定的 JSON 字符串转为指定的类型对象。
     * 
     * @param json
     * @param typeOfT
     *            转换类型
     * @return
     * @throws JsonSyntaxException
     * @throws JsonIOException
     */
    public static <T> T fromJson2(String json, Type typeOfT) {
        // Use a Type such as a TypeToken's to keep generic element types, which a Class loses to
        // erasure.
        return getGson().fromJson(json, typeOfT);
    }

    /**
     * 将指定的 JSON 字符串转为指定的类型对象。
     * 
     * @param reader
     * @param typeOfT
     *            转换类型
     * @return
     * @throws JsonSyntaxException
     * @throws JsonIOException
     */
    public static <T> T fromJson6(JsonReader reader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        // The reader is not closed here, so its owner must close it.
        return getGson().fromJson(reader, typeOfT);
    }

    /**
     * 将指定的 JSON 字符串转为指定的类型对象。
     * 
     * @param json
     * @param classOfT
     *            转换类型
     * @return
     * @throws JsonSyntaxException
     * @throws JsonIOException
     */
    public static <T> T fromJson5(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException
    {
       // The Reader stays open after parsing, so the caller must close it.
       return  getGson().fromJson(json, classOfT);
    }

    /**
     * 将指定的 JSON 字符串转为指定的类型对象。
     * 
     * @param json
     * @param typeOfT
     *            转换类型
     * @return
     * @throws JsonSyntaxException
     * @throws JsonIOException
     */
    public static <T> T fromJson4(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException
    {
        return getGson().fromJson(json, typeOfT);
    }

    /**
     * 转为JSON字符串。
     * 
     * @param object
     * @return
     */
    public static String toJson3(Object object) {
        // Gson omits null fields by default.
        return getGson().toJson(object);
    }

    /**
     * 转为JSON字符串。
     * 
     * @param object
     * @param typeOfT
     *            转换类型
     * @return
     */
    public static String toJson2(Object object, Type typeOfT) {
        // Passing typeOfT serialises by the declared type rather than the runtime class.
        return getGson().toJson(object, typeOfT);
    }


}

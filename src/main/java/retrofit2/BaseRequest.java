package retrofit2;

/**
 * 请求体 bean 的公共父类(由 Gson 序列化为请求 JSON)。没有字段, 不会给 JSON 多出键。
 */
public class BaseRequest {
}

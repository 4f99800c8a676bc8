package cn.aldenix.taxtongapp.util;

/**
 * 请求回调，可根据实际需求选择重写的回调方法
 * 仅需重写 onSuccess() 抽象方法，可根据返回结果的 code 进行处理
 * @param <T> 返回数据实体类的类型
 */
public abstract class ResponseCallback<T> {

    /**
     * 在请求开始时调用，可用于进行一些界面 UI 准备工作，例如展示进度条加载
     */
    public void onStart() {}

    /**
     * 出现网络错误时调用，请根据实际需求进行 UI 更新工作
     * @param code 错误代码
     * @param message 错误信息
     */
    public void onError( int code, String message ) {
    }

    /**
     * 客户端请求成功，获得正确响应时调用，可根据返回的 code 进行业务逻辑上的处理
     * @param result 返回的数据类实体
     */
    public abstract void onSuccess( T result );

    /**
     * 客户端请求成功，但是业务数据出现逻辑问题时调用
     * @param code 问题代码
     * @param message 问题详情
     */
    public void onResult( boolean isSuccess, int code, String message) {
    }

    /**
     * 在请求结束时调用，可用于进行一些界面 UI 更新工作，例如取消进度条加载
     */
    public void onFinish() {}

    /**
     * No default behaviour; callers override it to handle an HTTP status failure.
     */
    public void onFailure(int statusCode,String message){}
}

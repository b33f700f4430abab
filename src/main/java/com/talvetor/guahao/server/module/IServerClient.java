package com.talvetor.guahao.server.module;

import android.app.Activity;
import android.graphics.Bitmap;

import com.talvetor.guahao.server.entity.CityEntity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-user client state (default city, authentication, user id, account name) together with
 * the raw request methods. setAuthentication, clearAuthentication, setUserId and storeUserData
 * declare FileNotFoundException and IOException, so they may touch storage and can fail.
 * setDefaultCity and setAccountName declare nothing, so callers cannot learn of a failure from
 * them. getUserId is documented as valid only once logged in, so check isLogined first.
 */
public interface IServerClient {

    /**
     * 设置默认城市
     * 
     * @param city
     */
    void setDefaultCity(CityEntity city);

    /**
     * 获取默认城市
     * 
     * @return
     */
    CityEntity getDefaultCity();

    /**
     * 获取权限验证码
     * 
     * @return
     */
    String getAuthentication();

    /**
     * 设置权限验证码
     * 
     * @param auth
     * @throws FileNotFoundException
     * @throws IOException
     */
    void setAuthentication(String auth) throws FileNotFoundException, IOException;

    /**
     * 清除验证码
     * 
     * @throws FileNotFoundException
     * @throws IOException
     */
    void clearAuthentication() throws FileNotFoundException, IOException;

    /**
     * 将当前请求数据保存副本
     * 
     * @throws FileNotFoundException
     * @throws IOException
     */
    public void storeUserData() throws FileNotFoundException, IOException;

    /**
     * 获取登录状态
     * 
     * @return
     */
    boolean isLogined();

    /**
     * 获取用户id，只有在登录的基础上才能获取
     * 
     * @return
     */
    String getUserId();

    /**
     * 设置用户id
     * 
     * @param userId
     * @throws IOException
     * @throws FileNotFoundException
     */
    void setUserId(String userId) throws FileNotFoundException, IOException;

    /**
     * 获取登录帐号
     * 
     * @return
     */
    String getAccountName();

    /**
     * 设置登陆帐号
     * 
     * @param accountName
     */
    void setAccountName(String accountName);

    /**
     * Overloaded with the JSONObject form below. Passing a bare null literal as the second
     * argument will not compile, because it matches both HttpEntity and JSONObject; cast the null
     * to pick one. The result is a JSONObject, the same type the parse methods of
     * IRequestResultHandler take.
     */
    JSONObject postRequest(String url, HttpEntity entity, boolean encode)
            throws ClientProtocolException, IOException, JSONException;

    /**
     * JSON-parameter form of postRequest. Neither the shown code nor the name says what the encode
     * flag does, so keep the value callers already pass for a given endpoint. A JSONException here
     * is declared separately from the IOException thrown for transport problems.
     */
    JSONObject postRequest(String url, JSONObject jsonParam, boolean encode)
            throws ClientProtocolException, IOException, JSONException;

    /**
     * Function: 获取支持城市列表
     * 
     * @param context
     * @return
     * @throws ClassNotFoundException
     * @throws IOException
     *             ArrayList<CityEntity>
     */
    public ArrayList<CityEntity> getCityList(Activity context) throws IOException,
            ClassNotFoundException;

    /**
     * 根据URL获取图片的BITMAP
     * 
     * @param url
     * @return
     */
    Bitmap getBitmapFromUrl(String url) throws IOException;

}

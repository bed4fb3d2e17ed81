/*
 * Builds and sends login-related HTTP requests through one shared instance. Dynamic-key requests
 * first get a per-session random key from getRandomKey, which also writes its hex form into
 * PayConfigParser's LocalKey. An MD5 of the config content plus that LocalKey goes into the GET
 * URL. POST requests send a request object's form-encoded bytes to one common URL. Every response
 * goes to a PayRequestResponseCallback tagged with an action id.
 */
package com.elvedor.android.protocol.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvedor.android.encrypt.MD5Utils;
import com.elvedor.android.encrypt.RSAUtils;
import com.elvedor.android.protocol.base.BaseRequestInfo;
import com.elvedor.android.protocol.base.PayConst;
import com.elvedor.android.protocol.pay.PayConfigParser;
import com.elvedor.android.protocol.pay.PayRequestResponseCallback;
import com.qd.http.okhttp.OkHttpRequestBuilder;

import java.security.SecureRandom;
import java.util.Map;

public class LoginRequestManager {
	/**
	 * Created lazily by getInstance, so mRandomKey persists across all calls made through the
	 * returned object.
	 */
	private static LoginRequestManager mLoginRequestManager = null;
	/**
	 * Empty means no key built yet; otherwise it holds the value getRandomKey last returned.
	 */
	private String mRandomKey = "";
	public static LoginRequestManager getInstance(){
		if( mLoginRequestManager == null ){
			mLoginRequestManager = new LoginRequestManager();
		}
		return mLoginRequestManager;
	}
	// Builds a local key, stores its hex form in the config and returns it RSA-encrypted with a fixed modulus
	private String getRandomKey(){
		String randomKey = mRandomKey;
		// A new key is built if either the cached key or the config's LocalKey is empty, so
		// clearing LocalKey elsewhere forces a fresh pair.
		if ( TextUtils.isEmpty( randomKey ) || TextUtils.isEmpty( PayConfigParser.getInstance().LocalKey  ) ){
			SecureRandom random = new SecureRandom();
			String hexDigits = "0123456789ABCDEF";
			StringBuilder keyBuilder = new StringBuilder( 24 );
			// The key is 24 characters, each one of the 16 uppercase hex digits.
			for ( int i = 0; i < 24; i++ ){
				keyBuilder.append( hexDigits.charAt( random.nextInt( hexDigits.length() ) ) );
			}
			randomKey = keyBuilder.toString();
			// LocalKey is the hex of the key's character bytes, so 48 hex chars; for example "A1"
			// becomes "4131".
			String localKey = RSAUtils.bytesToHexString( randomKey.getBytes() );
			PayConfigParser.getInstance().LocalKey = localKey;
			Map<String, Object> keyMap;
			try {
				keyMap = RSAUtils.genKeyPair();
		        String publicKey = RSAUtils.getPublicKey(keyMap);
		        System.err.println("公钥: \n\r" + publicKey );
		        String modulus="B38B9F5D42DEF0BDEF067D3009B1E92475E130399C9DC7CC31F0361D6581D0245CB3AE5664D9337D9370C5CC842D9362F4F51A259DDF928080457A40E682A2BB";
		        // The cached and returned key is the hex of LocalKey's bytes after RSA encryption,
		        // not the raw 24-char string.
		        randomKey = RSAUtils.bytesToHexString( RSAUtils.encryptByModule(localKey.getBytes(),modulus)); 
			    
			} catch (Exception e) {
				// If any step in the try throws, randomKey is still the plain 24-char string, and
				// that value is cached and returned.
				e.printStackTrace();
			}
		}
		mRandomKey = randomKey;
		return mRandomKey;
	}
	
	public void requestGetDynamicKey(long cdate_,String sUserInput_){
		String sRandomKey = getRandomKey();
		// Relies on getRandomKey having run just before, so LocalKey is set.
		String sConfigMd5_ = new MD5Utils().MD5_Encode( PayConfigParser.getInstance().getConfigBase64Content() + PayConfigParser.getInstance().LocalKey);
		// The argument order must match the placeholders in URL_DYNAMIC_KEY.
		String url = String.format(PayConst.URL_DYNAMIC_KEY, cdate_,PayConst.APPID,sUserInput_,PayConst.VER
				,PayConst.SessionID,sRandomKey,PayConst.CHANNELID,PayConst.L10n,sConfigMd5_);
		Log.d( "=====getGetDynamicUrl:", url );

		OkHttpRequestBuilder.get().url( url).build().enqueue( new PayRequestResponseCallback( 10000 ) );
	}
	
	/**
	 * Like the overload above, but the caller supplies the app id, version, channel and l10n
	 * values; the session id still comes from PayConst.
	 */
	public void requestGetDynamicKey(long cdate_,long nAppId_,String sUserInput_,String sVersion_,String sChannel_,String sL10n_){
		String sRandomKey = getRandomKey();
		String sConfigMd5_ = new MD5Utils().MD5_Encode( PayConfigParser.getInstance().getConfigBase64Content() + PayConfigParser.getInstance().LocalKey);
		String url = String.format(PayConst.URL_DYNAMIC_KEY, cdate_,nAppId_,sUserInput_,sVersion_
				,PayConst.SessionID,sRandomKey,sChannel_,sL10n_,sConfigMd5_);
		Log.d( "=====getGetDynamicUrl:", url );

		OkHttpRequestBuilder.get().url( url).build().enqueue( new PayRequestResponseCallback( 10000 ) );
	}
	
	public void requestLogin(LoginRequestInfo loginInfo,Context context ){
		byte[] postData = loginInfo.GetPostData();
		// Uses fixed action id 110001 rather than the request's own action id.
		OkHttpRequestBuilder.postBytes().content( postData ).addHeader( "CONTENT-TYPE","application/x-www-form-urlencoded" ).url( PayConst.URL_COMMON_REQUEST ).build().enqueue( new PayRequestResponseCallback( 110001 ) );
	}
	public void requestTokenLogin(TokenLoginRequestInfo tokenLoginRequestInfo){
		requestByPostData(tokenLoginRequestInfo);
	}
	public void requestByPostData(BaseRequestInfo baseRequestInfo){
		byte[] postData = baseRequestInfo.GetPostData();
		// The request's own action id selects how the callback treats the response.
		OkHttpRequestBuilder.postBytes().content( postData ).addHeader( "CONTENT-TYPE","application/x-www-form-urlencoded" ).url( PayConst.URL_COMMON_REQUEST ).build().enqueue( new PayRequestResponseCallback( baseRequestInfo.getActionID() ) );
	}
	public void requestAccountInfo(GetAccountInfoRequestInfo getAccountInfoRequestInfo){
		requestByPostData(getAccountInfoRequestInfo);
	}
	
}

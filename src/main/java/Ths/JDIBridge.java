/*
 * Java front end to a native data library, where nearly every query is a native method and login
 * and logout return integer codes. The public overloads without a callback pass a null key to the
 * private natives and return their string directly. The callback overload of THS_BasicData works
 * asynchronously: it derives an MD5 key from a running request counter and the inputs, stores the
 * callback under that key, and passes the key to the native call. Native code later calls
 * InternalCallBack with the key. That call runs the callback once and drops the entry, so the map
 * and counter are static state shared by all requests.
 */
package Ths;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

public class JDIBridge {

	/**
	 * Receives the result string delivered for one asynchronous request.
	 */
	public interface JDICallBack
	{
		void OnDataReturned(String DataContent);
	}

	/**
	 * Pending callbacks by key; entries are added before the native call and removed after their
	 * first delivery.
	 */
	private static HashMap<String,JDICallBack> m_MapCallBack = new HashMap<String,JDICallBack>();
	/**
	 * Post-incremented per asynchronous request, so identical queries still get distinct keys.
	 */
	private static int m_nRequestId;
	
	/**
	 * Hashes the default-charset bytes and returns lowercase hex, or null if hashing fails.
	 */
	private static String GetMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
		    md.update(str.getBytes());  
		      
		    BigInteger bi = new BigInteger(1, md.digest() );  
		  
		    // BigInteger drops leading zeros, so the key may be shorter than 32 characters.
		    return bi.toString(16); 
		}
		catch(Exception e)
		{
			return null;
		}
   }

	// Invoked from native code once data for a pending request key is available.
	private static void InternalCallBack(String Key, String DataContent) {
		JDICallBack callBack = m_MapCallBack.get(Key);
		// Keys with no registered callback are silently ignored.
		if (callBack != null)
		{
			callBack.OnDataReturned(DataContent);
			// Removal follows the callback, so an exception thrown by the callback leaves the
			// entry in place.
			m_MapCallBack.remove(Key);
		}
	}
	
	public static native int THS_iFinDLogin(String username, String password);
	public static native int THS_iFinDLogout();
	
	public static String THS_BasicData(String ThsCode, String IndiCators, String Param) {
		// A null key registers no callback.
		String Parameter1 = null;
		return THS_BasicData(ThsCode, IndiCators, Param, Parameter1);
	}
	
	public static String THS_HistoryQuotes(String ThsCode, String IndiCators, String Param, String StartDate, String EndDate) {
		String Parameter = null;
		return THS_HistoryQuotes(ThsCode, IndiCators, Param, StartDate, EndDate, Parameter);
	}
	
	public static String THS_DateSequence(String ThsCode, String IndiCators, String Param, String StartDate, String EndDate) {
		String Parameter = null;
		return THS_DateSequence(ThsCode, IndiCators, Param, StartDate, EndDate,Parameter);
	}
	
	public static String THS_DataPool(String DataType, String Param, String StartDateOrDateType) {
		String Parameter = null;
		return THS_DataPool(DataType, Param, StartDateOrDateType, Parameter);
	}
	
	public static String THS_HighFrequencceSequence(String ThsCode,String IndiCators,String Param,String StartDate,String EndDate) {
		String Parameter = null;
		return THS_HighFrequencceSequence(ThsCode,IndiCators,Param,StartDate,EndDate,Parameter);
	}

	private static native String THS_BasicData(String ThsCode, String IndiCators, String Param, String CallBackKey);
	private static native String THS_HistoryQuotes(String ThsCode, String IndiCators, String Param, String StartDate, String EndDate, String CallBackKey);
	private static native String THS_DateSequence(String ThsCode, String IndiCators, String Param, String StartDate, String EndDate, String CallBackKey);
	private static native String THS_DataPool(String DataType, String Param, String StartDateOrDateType, String CallBackKey);
	private static native String THS_HighFrequencceSequence(String ThsCode,String IndiCators,String Param,String StartDate,String EndDate,String CallBackKey);
	private static native String THS_RealtimeQuotes(String ThsCode, String IndiCators, String Param,String CallBackKey);
	

	public static native String THS_DataStatistics();
	public static native String THS_EDBDataQuery(String EDBCode, String BeginDate, String EndDate);
	public static native String THS_GetErrorInfo(int ErrorCode);
	public static native String THS_DateQuery(String MarketCode, String FunctionPara, String BeginEndParam, String OutPutPara);
	public static native String THS_DataOffset(String ThsCode, String DateFrontAndEnd, String offset);
	public static native String THS_DateCount(String ThsCode, String ShiborStartAndEnd, String ReportTypeAndPar,String DateType);


	public static String THS_RealtimeQuotes(String ThsCode,String IndiCators,String Param){
		String Parameter = null;
		return THS_RealtimeQuotes(ThsCode,IndiCators,Param,Parameter);
	}
	
	/**
	 * Returns true once a key is made and the callback is stored; the native call's returned
	 * string is discarded.
	 */
	public static boolean THS_BasicData(String ThsCode, String IndiCators, String Param, JDICallBack callBack) {
		boolean bRes = false;

		// With the counter at 0 and inputs "A", "B" and "C", this hashes "0:ABC". The counter
		// advances even if hashing fails.
		String strMd5 = GetMD5(m_nRequestId++ + ":" + ThsCode + IndiCators + Param);
		if (strMd5 != null)
		{
			bRes = true;
			
			// The key is registered before the native call, so it is already mapped if the result
			// arrives during that call.
			m_MapCallBack.put(strMd5, callBack);
			
			THS_BasicData(ThsCode, IndiCators, Param, strMd5);
		}
		
		return bRes;
	}
}

/*
 * Runs one HTTP request per AsyncTask execution and delivers the outcome to a Handler as message
 * 0. doInBackground unpacks six positional parameters and, depending on whether the language and
 * key are present, calls one of two request builders. Each builder either sends the JSON as a body
 * (POST/PUT) or as a query string (other methods), can add an HMAC-style Authorization header, and
 * reads a JSON string or JPEG bytes on 200/201. Other statuses and caught exceptions come back as
 * status-code strings. The handler, set once in the constructor, is the only state shared between
 * the background step and onPostExecute.
 */
package com.talnoria.helpers.rest;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.talnoria.helpers.logging.AppLogger;

public class RestClient extends AsyncTask<Object, Object, Object>
{
	/**
	 * Receives every result in onPostExecute; it must be non-null by then or delivery throws.
	 */
	private Handler handler;

	public RestClient(Handler handler)
	{
		this.handler=handler;
	}


	/**
	 * Returns a String body for JSON, a byte[] for JPEG, or null for 204 or an unrecognised
	 * 200/201 type; anything else becomes a status-code String such as "404". When signed, the
	 * string to sign is METHOD, path, Unix seconds and language joined by newlines, and the header
	 * is "Basic : " plus Base64 of "language:signature".
	 */
	protected Object sendRequestWithKeys(String method, String url, JSONObject data, boolean auth, String apiKey, String language)
	{
		HttpURLConnection connection = null;
		Object return_code = null;

		AppLogger.debug("eSocialBike Rest Client", "Request params: Method = " + method + " Url = " + url + " Data = " + data + " Auth = " + String.valueOf(auth));

		//Create the connection as per method requested
		try
		{
			// Any method other than POST or PUT, including DELETE, takes the query-string branch;
			// data must be non-null in both branches.
			if (method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT"))
			{
				String postParams=data.toString();
				connection = (HttpURLConnection)new URL(url).openConnection();
				if (auth)
				{
					// Seconds, not milliseconds; the same value goes out as X-HMAC-Date so the
					// server can rebuild the signed string.
					long nDate = System.currentTimeMillis()/1000;
					String StringToSign = method.toUpperCase(Locale.getDefault()) + "\n" + url.substring(url.indexOf("/", url.indexOf(".com")))+"\n"+ String.valueOf(nDate) + "\n" + language;
					String signature = SignatureHelper.sign(StringToSign, apiKey);
					String authorization = String.format("%s:%s", language,signature);
					authorization = Base64.encodeToString(authorization.getBytes(),Base64.NO_WRAP);
					connection.setRequestProperty("X-HMAC-Date", String.valueOf(nDate));
					connection.setRequestProperty("Authorization", "Basic : "+authorization);
				}
				connection.setRequestProperty("Connection", "keep-alive");
				connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
				connection.setDoInput(true);
				connection.setRequestMethod(method.toUpperCase(Locale.getDefault()));
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				connection.setDoOutput(true);
				// All headers are set before this write because opening the output stream starts
				// the connection, after which setRequestProperty throws IllegalStateException; the
				// later connect() then changes nothing.
				connection.getOutputStream().write(postParams.getBytes());
				connection.connect();
			}
			else
			{
				Iterator<?> keys = data.keys();
				// Builds "?k1=v1&k2=v2" from the JSON fields. The trailing "&" is cut below.
				// With no fields, the URL is left unchanged.
				if (data.length()>0) url=url+"?";
				while (keys.hasNext())
				{
					String key = (String)keys.next();
					url=url+URLEncoder.encode(key, "UTF-8")+"="+URLEncoder.encode(String.valueOf(data.get(key)), "UTF-8")+"&";
				}
				if (data.length()>0) url=url.substring(0,url.length()-1);
				// Keys and values are URL-encoded above (UTF-8); a space left in the URL itself is
				// escaped here.
				url=url.replace(" ", "%20");
				connection = (HttpURLConnection)new URL(url).openConnection();

				if (auth)
				{
					// The url must contain "rest/", otherwise substring(-1) throws
					// StringIndexOutOfBoundsException, which none of the catch blocks handle; here
					// the signed path has no leading slash.
					String sUrl=url.substring(url.indexOf("rest/"));
					// sUrl already starts with "rest/", so this cuts only the query:
					// "rest/v1/stops?id=4" signs as "rest/v1/stops".
					if (sUrl.contains("?")) sUrl=sUrl.substring(sUrl.indexOf("rest/"),sUrl.indexOf("?"));
					long nDate = System.currentTimeMillis()/1000;
					String StringToSign = method.toUpperCase(Locale.getDefault()) + "\n" + sUrl + "\n" + String.valueOf(nDate) + "\n" + language;
					String signature = SignatureHelper.sign(StringToSign, apiKey);
					String authorization = String.format("%s:%s", language,signature);
					authorization = Base64.encodeToString(authorization.getBytes(),Base64.NO_WRAP);
					connection.setRequestProperty("X-HMAC-Date", String.valueOf(nDate));
					connection.setRequestProperty("Authorization", "Basic : "+authorization);
				}
				connection.setRequestProperty("Connection", "keep-alive");
				connection.setRequestProperty("Accept", "application/json,image/jpeg");
				connection.setDoInput(true);
				connection.setRequestMethod(method.toUpperCase(Locale.getDefault()));
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				connection.connect();
			}

			// Reading the code sends the request if it has not gone yet; an IOException here maps
			// to "503" below.
			switch (connection.getResponseCode())
			{
			// OK responses from Server
			case HttpURLConnection.HTTP_OK:
			case HttpURLConnection.HTTP_CREATED:
				// Read server answer in json format. The type is compared without its parameters
				// (such as "; charset=utf-8"); a missing type reads as "null" and matches neither.
				String contentType = String.valueOf(connection.getContentType()).split(";")[0].trim();
				if (contentType.equalsIgnoreCase("application/json"))
				{
					BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null)
					{  
						// Each line gets "\n" back, so the string always ends with a newline and
						// CRLF line endings become LF.
						sb.append(line+"\n");
					}  
					reader.close();
					return_code = sb.toString();  
				}
				// Read server answer as a prepared byte[] so can be handled easily
				// In this case know image/jpeg is the answer
				else if (contentType.equalsIgnoreCase("image/jpeg"))
				{
					InputStream input = connection.getInputStream();
					// The length is not known in advance, so bytes are boxed into a list and
					// copied to an array afterwards.
					List<Byte> image_binary = new ArrayList<Byte>();
					int byteRead;
					while ((byteRead = input.read()) != -1)
					{  
						image_binary.add((byte) byteRead);  
					}  
					input.close();
					int i = 0;
					byte[] return_as_array = new byte[image_binary.size()];
					for (Byte mByte : image_binary)
						return_as_array[i++] = mByte;
					return_code=return_as_array;
				}
				break;
			// Leaves the result null, the same as a 200 whose type is neither JSON nor JPEG, so
			// the receiver cannot tell the two apart.
			case HttpURLConnection.HTTP_NO_CONTENT:
				break;
			case HttpURLConnection.HTTP_UNAUTHORIZED:
				AppLogger.error("eSocialBike Rest Client", "Server Status 401 Unauthorized");
				return_code = String.valueOf(HttpURLConnection.HTTP_UNAUTHORIZED);
				break;
			case HttpURLConnection.HTTP_NOT_FOUND:
				AppLogger.error("eSocialBike Rest Client", "Server Status 404 Not Found");
				return_code = String.valueOf(HttpURLConnection.HTTP_NOT_FOUND);
				break;
			case HttpURLConnection.HTTP_BAD_METHOD:
				AppLogger.error("eSocialBike Rest Client", "Server Status 405 Method Not Allowed");
				return_code = String.valueOf(HttpURLConnection.HTTP_BAD_METHOD);
				break;
			case HttpURLConnection.HTTP_INTERNAL_ERROR:
				AppLogger.error("eSocialBike Rest Client", "Server Status 500 Internal Server Error");
				return_code = String.valueOf(HttpURLConnection.HTTP_INTERNAL_ERROR);
				break;		
			// Calls getResponseCode again, which returns the cached code; a 403, for example,
			// yields "403" without logging.
			default:
				return_code = String.valueOf(connection.getResponseCode());
				break;
			}

		}
		catch (MalformedURLException e)
		{
			AppLogger.error("eSocialBike Rest Client", "MalformedURLException");
			return_code = String.valueOf(HttpURLConnection.HTTP_INTERNAL_ERROR);
		}
		catch (ConnectException e)
		{
			AppLogger.error("eSocialBike Rest Client", "Server Status 503 Connection Refused");
			return_code = String.valueOf(HttpURLConnection.HTTP_UNAVAILABLE);
		}
		catch (UnknownHostException e)
		{
			AppLogger.error("eSocialBike Rest Client", "Server Status 503 Unknown Host Exception");
			return_code = String.valueOf(HttpURLConnection.HTTP_UNAVAILABLE);
		}
		catch (IOException e)
		{
			AppLogger.error("eSocialBike Rest Client", "IOException " + e.toString());
			return_code = String.valueOf(HttpURLConnection.HTTP_UNAVAILABLE);
		}
		catch (JSONException e)
		{
			AppLogger.error("eSocialBike Rest Client", "JSONException");
			return_code = String.valueOf(HttpURLConnection.HTTP_INTERNAL_ERROR);
		}
		finally
		{
			// Also on a failed read, so the connection and its stream are released.
			if (connection != null) connection.disconnect();
		}
		return return_code;
	}



	protected Object sendRequest(String method, String url, JSONObject data, boolean auth, String apiKey)
	{
		HttpURLConnection connection = null;
		Object return_code = null;

		AppLogger.debug("eSocialBike Rest Client", "Request params: Method = " + method + " Url = " + url + " Data = " + data + " Auth = " + String.valueOf(auth));

		//Create the connection as per method requested
		try
		{
			if (method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT"))
			{
				String postParams=data.toString();
				connection = (HttpURLConnection)new URL(url).openConnection();
				if (auth)
				{
					long nDate = System.currentTimeMillis()/1000;
					// Uses the same ".com"-based path as the other method's POST branch, so the
					// query string, when present, is part of the signed path.
					String sUrl=url.substring(url.indexOf("/", url.indexOf(".com")));
					String StringToSign = method.toUpperCase(Locale.getDefault()) + "|" + sUrl+"|"+ String.valueOf(nDate);
					String signature = SignatureHelper.sign(StringToSign, apiKey);
					// A single "%s" yields the signature unchanged before Base64.
					String authorization = String.format("%s", signature);
					authorization = Base64.encodeToString(authorization.getBytes(),Base64.NO_WRAP);
					connection.setRequestProperty("X-HMAC-Date", String.valueOf(nDate));
					connection.setRequestProperty("Authorization", "Basic "+authorization);
				}
				
				connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
				connection.setRequestProperty("Accept", "*/*");
				connection.setUseCaches(false);
				connection.setDoInput(true);
				connection.setRequestMethod(method.toUpperCase(Locale.getDefault()));
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				connection.setDoOutput(true);
				
				// The stream is flushed and closed before connect() so the whole body is handed
				// over before the response is requested.
				OutputStream oStream = connection.getOutputStream();
				oStream.write(postParams.getBytes());
				oStream.flush();
				oStream.close();
				connection.connect();
			}
			else
			{
				Iterator<?> keys = data.keys();
				if (data.length()>0) url=url+"?";
				while (keys.hasNext())
				{
					String key = (String)keys.next();
					url=url+URLEncoder.encode(key, "UTF-8")+"="+URLEncoder.encode(String.valueOf(data.get(key)), "UTF-8")+"&";
				}
				if (data.length()>0) url=url.substring(0,url.length()-1);
				url=url.replace(" ", "%20");
				connection = (HttpURLConnection)new URL(url).openConnection();
				if (auth)
				{
					// Unlike the "rest/" slicing in sendRequestWithKeys, this keeps the encoded
					// query, so "/rest/x?a=1" is signed with "?a=1".
					String sUrl=url.substring(url.indexOf("/", url.indexOf(".com")));
					long nDate = System.currentTimeMillis()/1000;
					String StringToSign = method.toUpperCase(Locale.getDefault()) + "|" + sUrl+ "|" + String.valueOf(nDate);
							
					String signature = SignatureHelper.sign(StringToSign, apiKey);
					String authorization = String.format("%s", signature);
					authorization = Base64.encodeToString(authorization.getBytes(),Base64.NO_WRAP);
					connection.setRequestProperty("X-HMAC-Date", String.valueOf(nDate));
					connection.setRequestProperty("Authorization", "Basic "+authorization);
				}
				connection.setRequestProperty("Accept", "*/*");
				connection.setUseCaches(false);
				connection.setDoInput(true);
				connection.setRequestMethod(method.toUpperCase(Locale.getDefault()));
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				connection.connect();
			}

			switch (connection.getResponseCode())
			{
			// OK responses from Server
			case HttpURLConnection.HTTP_OK:
			case HttpURLConnection.HTTP_CREATED:
				// Read server answer in json format. The type is compared without its parameters
				// (such as "; charset=utf-8"); a missing type reads as "null" and matches neither.
				String contentType = String.valueOf(connection.getContentType()).split(";")[0].trim();
				if (contentType.equalsIgnoreCase("application/json"))
				{
					BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null)
					{  
						sb.append(line+"\n");
					}  
					reader.close();
					return_code = sb.toString();  
				}
				// Read server answer as a prepared byte[] so can be handled easily
				// In this case know image/jpeg is the answer
				else if (contentType.equalsIgnoreCase("image/jpeg"))
				{
					InputStream input = connection.getInputStream();
					List<Byte> image_binary = new ArrayList<Byte>();
					int byteRead;
					while ((byteRead = input.read()) != -1)
					{  
						image_binary.add((byte) byteRead);  
					}  
					input.close();
					int i = 0;
					byte[] return_as_array = new byte[image_binary.size()];
					for (Byte mByte : image_binary)
						return_as_array[i++] = mByte;
					return_code=return_as_array;
				}
				break;
			case HttpURLConnection.HTTP_NO_CONTENT:
				break;
			case HttpURLConnection.HTTP_UNAUTHORIZED:
				AppLogger.error("eSocialBike Rest Client", "Server Status 401 Unauthorized");
				return_code = String.valueOf(HttpURLConnection.HTTP_UNAUTHORIZED);
				break;
			case HttpURLConnection.HTTP_NOT_FOUND:
				AppLogger.error("eSocialBike Rest Client", "Server Status 404 Not Found");
				return_code = String.valueOf(HttpURLConnection.HTTP_NOT_FOUND);
				break;
			case HttpURLConnection.HTTP_BAD_METHOD:
				AppLogger.error("eSocialBike Rest Client", "Server Status 405 Method Not Allowed");
				return_code = String.valueOf(HttpURLConnection.HTTP_BAD_METHOD);
				break;
			case HttpURLConnection.HTTP_INTERNAL_ERROR:
				AppLogger.error("eSocialBike Rest Client", "Server Status 500 Internal Server Error");
				return_code = String.valueOf(HttpURLConnection.HTTP_INTERNAL_ERROR);
				break;		
			default:
				return_code = String.valueOf(connection.getResponseCode());
				break;
			}

		}
		catch (MalformedURLException e)
		{
			return_code = String.valueOf(HttpURLConnection.HTTP_INTERNAL_ERROR);
		}
		catch (IOException e)
		{
			// Connection refusals and unknown hosts land here too and report "500", not the "503"
			// the other method returns.
			return_code = String.valueOf(HttpURLConnection.HTTP_INTERNAL_ERROR);
		}
		catch (JSONException e)
		{
			return_code = String.valueOf(HttpURLConnection.HTTP_INTERNAL_ERROR);
		}
		finally
		{
			if (connection != null) connection.disconnect();
		}
		return return_code;
	}



	/**
	 * params: [0] TYPE(1) #String
	 * params: [1] URL(1) #String
	 * params: [2] JSONObject #JSONObject
	 * params: [3] authorization #Boolean
	 * params: [4] SecretKey #String
	 * params: [5] Language #String
	 * @param params: check above params
	 */
	@Override
	protected Object doInBackground(Object... params) {

		// String.valueOf turns a null element into "null", which is how an absent key or language
		// is recognised at the dispatch below.
		String method = String.valueOf(params[0]);
		String url = String.valueOf(params[1]);
		// Must be a JSONObject and non-null; anything else throws ClassCastException here or
		// NullPointerException in the senders.
		JSONObject data = (JSONObject) params[2];
		// Only "true" in any case gives true, so either Boolean.TRUE or the String "true" works.
		boolean auth = Boolean.parseBoolean(String.valueOf(params[3]));
		String apiKey = String.valueOf(params[4]);
		String language = String.valueOf(params[5]);

		Object response=null;

		// Both key and language present, or both absent, go to sendRequestWithKeys with params[3]
		// as given. Only a key present (key "abc", language null) goes to sendRequest with signing
		// forced on. Only a language present matches neither branch and returns null.
		if ((!language.equals("null") && !apiKey.equals("null")) || (language.equals("null") && apiKey.equals("null"))){
			response = sendRequestWithKeys(method, url, data, auth, apiKey, language);
		}
		else if (language.equals("null") && !apiKey.equals("null"))
		{
			response=sendRequest(method, url, data, true, apiKey);
		}

		return response;
	}

	/**
	 * Runs on the UI thread after doInBackground; the receiver must check whether obj is a String,
	 * a byte[] or null.
	 */
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// what is always 0, so the receiving Handler tells requests apart only by which handler
		// instance it is.
		handler.obtainMessage(0,result).sendToTarget();	
	}

}

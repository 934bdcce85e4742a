/*
 * Talks HTTP to one OAuth-protected site. It keeps the site's base address, the client id and
 * secret, and an options map of endpoint paths and the token request method, builds full URLs, and
 * sends plain or multipart requests through a new Apache HttpClient on each call. Paths containing
 * oauth are joined to the site directly; any other path gets /api/v3 between site and path. A
 * reply with status 401 becomes RequestUnauthorizedException, while transport failures give null.
 * getToken sends grant parameters to the token endpoint and turns the JSON answer into an
 * AccessToken. The grant strategy objects are created on first use and then reused.
 */
package com.e2g2.oauth2;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.e2g2.oauth2.strategy.AuthCode;
import com.e2g2.oauth2.strategy.ClientCredentials;
import com.e2g2.oauth2.strategy.Implicit;
import com.e2g2.oauth2.strategy.Password;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;

public class Client {
    public final String id;
    public final String secret;
    /**
     * Values are Strings except raiseErrors, which is a Boolean.
     */
    private HashMap<String, Object> options = new HashMap<String, Object>(4);
    private String site;

    private AuthCode authCode;
    private Implicit implicit;
    private Password password;
    private ClientCredentials clientCredentials;

    public Client(String site, String id, String secret) {
        this(site, id, secret, new HashMap<String, String>());
    }

    public Client(String site, String id, String secret, HashMap<String, String> opts) {
        this.options.put("authorizationUrl", "/oauth/authorize");
        this.options.put("tokenUrl", "/oauth/token");
        this.options.put("tokenMethod", "POST");
        this.options.put("raiseErrors", true);

        // Caller values replace defaults key by key, so opts can point tokenUrl or
        // authorizationUrl at other paths.
        this.options.putAll(opts); // merge the default options with the provided options

        this.id = id;
        this.secret = secret;
        this.site = site;
    }

    /**
     * Each URL is built from site at call time, so a change here affects every later request.
     */
    public void setSite(String site) {
        this.site = site;
    }

    @NonNull
    public String getAuthorizeUrl() {
        return getAuthorizeUrl(new HashMap<String, String>());
    }

    @NonNull
    public String getAuthorizeUrl(HashMap<String, String> params) {
        // With the default path and site S, the result is S/oauth/authorize followed by any params
        // as a query string.
        return buildUrl((String) this.options.get("authorizationUrl"), params);
    }

    @NonNull
    public String getTokenUrl() {
        return getTokenUrl(new HashMap<String, String>());
    }

    @NonNull
    public String getTokenUrl(HashMap<String, String> params) {
        return buildUrl((String) this.options.get("tokenUrl"), params);
    }

    @Nullable
    public Response requestMultipart(final @NonNull String verb, String url, @Nullable HashMap<String, Object> params, @Nullable HashMap<String, String> headers) throws RequestUnauthorizedException {
        final DefaultHttpClient httpclient = getNewHttpClient();
        // An anonymous request type lets any verb string, not only POST, carry the multipart body.
        HttpEntityEnclosingRequestBase httppost = new HttpEntityEnclosingRequestBase() {
            @Override
            public String getMethod() {
                return verb;
            }
        };

        // No query parameters are added here; all params go into the multipart body.
        httppost.setURI(URI.create(buildUrl(url, null)));

        MultipartEntity multipartEntity = new MultipartEntity();

        if (params != null) {
            Iterator it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry param = (Map.Entry) it.next();

                try {
                    // A File becomes a file part named after the file with a fixed image/jpeg
                    // type. Any other value is sent as its String.valueOf text in UTF-8, so a null
                    // value becomes the text null.
                    if (param.getValue() instanceof File) {
                        File file = (File) param.getValue();
                        FileBody fileBody = new FileBody(file, file.getName(), "image/jpeg", "UTF-8");
                        multipartEntity.addPart((String) param.getKey(), fileBody);
                    } else {
                        StringBody stringBody = new StringBody(String.valueOf(param.getValue()), Charset.forName("UTF-8"));
                        multipartEntity.addPart((String) param.getKey(), stringBody);
                    }
                } catch (Exception e) {
                    // A part that cannot be built is printed and left out, and the remaining parts
                    // are still sent.
                    e.printStackTrace();
                }
            }
        }

        httppost.setEntity(multipartEntity);

        if (httppost != null && headers != null) {
            Iterator it = headers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry header = (Map.Entry) it.next();

                httppost.addHeader((String) header.getKey(), (String) header.getValue());
            }
        }

        HttpResponse r;

        try {
            // Transport errors reach the caller only as a null Response, so callers must check for
            // null. Only status 401 becomes an exception, and any other status, such as 500, is
            // returned as a normal Response.
            r = httpclient.execute(httppost);
        } catch (ClientProtocolException e) {
            e.printStackTrace();

            return null;
        } catch (IOException e) {
            e.printStackTrace();

            return null;
        }

        if (r.getStatusLine().getStatusCode() == 401) {
            throw new RequestUnauthorizedException();
        }

        return new Response<HttpResponse>(r);
    }

    @Nullable
    public Response request(@NonNull String verb, String url, @Nullable HashMap<String, String> params, @Nullable HashMap<String, String> headers) throws RequestUnauthorizedException {
        DefaultHttpClient httpclient = getNewHttpClient();

        HttpUriRequest request;

        // GET sends params as a query string; every other verb is sent as a form-encoded POST.
        if (!"GET".equals(verb.toUpperCase(Locale.US))) {
            HttpPost httppost = new HttpPost(buildUrl(url, null));

            // Verbs other than POST travel as POST with a lowercase _method parameter, so PUT
            // becomes POST with _method=put. The caller's params map gets this entry added.
            if (!"POST".equals(verb.toUpperCase(Locale.US))) {
                // Tack _method onto the params
                if (params == null) {
                    params = new HashMap<String, String>();
                }

                params.put("_method", verb.toLowerCase(Locale.US));
            }

            if (params != null) {
                List<NameValuePair> postParams = new ArrayList<NameValuePair>(params.size());

                Iterator it = params.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry param = (Map.Entry) it.next();

                    postParams.add(new BasicNameValuePair((String) param.getKey(), (String) param.getValue()));
                }

                try {
                    httppost.setEntity(new UrlEncodedFormEntity(postParams));
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, the POST goes out with no body.
                    e.printStackTrace();
                }
            }

            request = httppost;
        } else {
            HttpGet httpget = new HttpGet(buildUrl(url, params));

            request = httpget;
        }

        if (request != null && headers != null) {
            Iterator it = headers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry header = (Map.Entry) it.next();

                request.addHeader((String) header.getKey(), (String) header.getValue());
            }
        }

        // Logs the full URL with the verb as tag; for GET this includes the query parameters.
        Log.i(verb, request.getURI().toString());

        HttpResponse r;

        try {
            r = httpclient.execute(request);
        } catch (ClientProtocolException e) {
            e.printStackTrace();

            return null;
        } catch (IOException e) {
            e.printStackTrace();

            return null;
        }

        if (r.getStatusLine().getStatusCode() == 401) {
            throw new RequestUnauthorizedException();
        }

        return new Response<HttpResponse>(r);
    }

    /**
     * Builds a client whose HTTPS sockets come from MySSLSocketFactory with browser-compatible
     * host name checks, using HTTP/1.1 and UTF-8 content. If any setup step throws, a plain
     * DefaultHttpClient is returned instead.
     */
    public DefaultHttpClient getNewHttpClient() {
        DefaultHttpClient client;

        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null gives an empty key store. It is only handed to the
            // SSLSocketFactory constructor, while the sockets themselves come from the TLS
            // context.
            trustStore.load(null, null);

            SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            client = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            client = new DefaultHttpClient();
        }

        return client;
    }

    @Nullable
    public AccessToken getToken(HashMap<String, String> params, @Nullable HashMap<String, String> headers, @Nullable HashMap<String, String> tokenOptions) throws Exception {
        // Only a token method of exactly POST adds the form Content-Type header. A headers map
        // passed in is changed in place.
        if ("POST".equals(options.get("tokenMethod"))) {
            // POSTed token requests are sent form-encoded
            if (headers == null) {
                headers = new HashMap<String, String>(1);
            }

            headers.put("Content-Type", "application/x-www-form-urlencoded");
        }


        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        if (tokenOptions == null) {
            tokenOptions = new HashMap<String, String>();
        }

        // Sent through request, so a 401 from the token endpoint surfaces as
        // RequestUnauthorizedException, and a token method such as PUT would go as POST with
        // _method.
        Response response = request((String) this.options.get("tokenMethod"), (String) this.options.get("tokenUrl"), params, headers);

        if (response == null) {
            return null;
        }

        try {
            JsonObject json = response.fromJSONObject(JsonObject.class);

            // A JSON body with access_token becomes an AccessToken; otherwise its
            // error_description, or error when that is absent, is thrown as the exception message.
            // Null is returned when the request fails, or when the body
            // parses to null or parsing throws JSONException.
            if (json != null) {
                if (json.has("access_token")) {
                    return new AccessToken(this, json, tokenOptions);
                } else {
                    throw (new Exception(json.has("error_description") ? json.get("error_description").getAsString() : json.get("error").getAsString()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public AuthCode authCode() {
        // Each grant strategy is created once per Client and cached, so repeated calls return the
        // same object bound to this client.
        if (this.authCode == null) {
            this.authCode = new AuthCode(this);
        }

        return this.authCode;
    }

    public Implicit implicit() {
        if (this.implicit == null) {
            this.implicit = new Implicit(this);
        }

        return this.implicit;
    }

    public Password password() {
        if (this.password == null) {
            this.password = new Password(this);
        }

        return this.password;
    }

    public ClientCredentials clientCredentials() {
        if (this.clientCredentials == null) {
            this.clientCredentials = new ClientCredentials(this);
        }

        return this.clientCredentials;
    }

    @NonNull
    private String buildUrl(String url, @Nullable HashMap<String, String> params) {
        // Uri.Builder encodes the path and each query parameter, and the result starts with the
        // path, so prefixing the site gives a full URL. With site S, path /photos and params {a=1}
        // the result is S/api/v3/photos?a=1, while /oauth/token gives S/oauth/token.
        Uri.Builder builder = new Uri.Builder();

        builder.path(url);

        if (params != null) {
            Iterator it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry param = (Map.Entry) it.next();

                builder.appendQueryParameter((String) param.getKey(), (String) param.getValue());
            }
        }

        return (url.contains("oauth") ? site : site + "/api/v3") + builder.build().toString();
    }

    /**
     * SSLSocketFactory whose sockets come from its own TLS SSLContext instead of the parent's. The
     * overload that wraps a connected socket checks the host name with the configured verifier
     * before returning it, which is where the browser-compatible check set in getNewHttpClient is
     * applied.
     */
    private class MySSLSocketFactory extends SSLSocketFactory {
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // Uses the platform's default trust managers
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected TLS socket from the same context.
            return sslContext.getSocketFactory().createSocket();
        }
    }
}

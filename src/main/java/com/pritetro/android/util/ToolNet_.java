/*
 * Implements the ToolNet REST client on a Spring RestTemplate. Every endpoint method builds its
 * own headers and form body, POSTs it to rootUrl plus a fixed path, and returns the response body
 * as an entity type. Most methods copy the token and PHPSESSID values from the shared
 * availableCookies map into a Cookie header. Some methods also store those two cookies from
 * Set-Cookie response headers, so calling login, smsLogin or a listing method first changes what
 * later calls send. Client exceptions go to the registered RestErrorHandler, and the method then
 * returns null; with no handler set they are rethrown.
 */
package com.pritetro.android.util;

import android.content.Context;

import cn.qqtheme.framework.picker.Area;
import cn.qqtheme.framework.picker.Cat;

import com.pritetro.android.entity.Ad;
import com.pritetro.android.entity.BaseInfo;
import com.pritetro.android.entity.ListInfo;
import com.pritetro.android.entity.MessageItem;
import com.pritetro.android.entity.NewsCategoryItem;
import com.pritetro.android.entity.NewsItem;
import com.pritetro.android.entity.ObjectInfo;
import com.pritetro.android.entity.PageInfo;
import com.pritetro.android.entity.User;
import com.pritetro.android.util.com.pritetro.android.entity.BaseInfo_Area;
import com.pritetro.android.util.com.pritetro.android.entity.BaseInfo_Cat;
import com.pritetro.android.util.com.pritetro.android.entity.ListInfo_Ad;
import com.pritetro.android.util.com.pritetro.android.entity.ListInfo_Area;
import com.pritetro.android.util.com.pritetro.android.entity.ListInfo_NewsCategoryItem;
import com.pritetro.android.util.com.pritetro.android.entity.ListInfo_String;
import com.pritetro.android.util.com.pritetro.android.entity.ObjectInfo_MessageItem;
import com.pritetro.android.util.com.pritetro.android.entity.ObjectInfo_String;
import com.pritetro.android.util.com.pritetro.android.entity.ObjectInfo_User;
import com.pritetro.android.util.com.pritetro.android.entity.PageInfo_MessageItem;
import com.pritetro.android.util.com.pritetro.android.entity.PageInfo_NewsItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.rest.spring.annotations.Accept;
import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * The class-level Accept annotation comes from AndroidAnnotations' REST support. Each method below
 * also sets the Accept header to application/json itself, so every request built here carries that
 * header explicitly.
 */
@Accept("application/json")
public final class ToolNet_ implements ToolNet
{
    /**
     * Base address; each request appends its own path and query. setRootUrl changes it.
     */
    private String rootUrl = "https://www.edu-service.example";
    /**
     * A single RestTemplate, configured once in the constructor, sends every request. Its
     * converter list and interceptor list therefore apply to all endpoint methods alike.
     */
    private RestTemplate restTemplate;
    /**
     * Holds whichever of setHttpBasicAuth, setBearerAuth or setAuthentication ran last. Each of
     * those setters replaces the previous value outright rather than combining with it.
     */
    private HttpAuthentication authentication;
    /**
     * Cookie store keyed by cookie name. Requests read only the names token and PHPSESSID, and
     * values arrive through setCookie or through the Set-Cookie capture in some methods. HashMap
     * is unsynchronized, so callers that run requests on several threads must coordinate them when
     * those requests can write here.
     */
    private HashMap<String, String> availableCookies = new HashMap<String, String>();
    /**
     * Name-to-value store written by setHeader and read by getHeader. A later setHeader with the
     * same name replaces the earlier value rather than adding a second one.
     */
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();
    /**
     * When non-null, every request method passes its NestedRuntimeException to this handler and
     * returns null instead of throwing. When null, the exception reaches the caller unchanged.
     */
    private RestErrorHandler restErrorHandler;

    public ToolNet_(Context context)
    {
        restTemplate = new RestTemplate();
        // The default converters are cleared so only the three added below remain. RestTemplate
        // tries converters in list order, so FormHttpMessageConverter writes the MultiValueMap
        // request bodies. GsonHttpMessageConverter then reads the JSON responses into entity
        // types, with StringHttpMessageConverter last for plain text.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());

        // A fresh interceptor list is installed before NetInterceptor is added. It is therefore
        // the only interceptor, and every request sent by this instance passes through it before
        // going out.
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        restTemplate.getInterceptors().add(new NetInterceptor());
    }

    @Override
    public String getRootUrl()
    {
        return rootUrl;
    }

    @Override
    public void setRootUrl(String rootUrl)
    {
        this.rootUrl = rootUrl;
    }

    @Override
    public void setHttpBasicAuth(String username, String password)
    {
        // Replaces any bearer token or custom HttpAuthentication set earlier on this instance.
        this.authentication = new HttpBasicAuthentication(username, password);
    }

    @Override
    public void setBearerAuth(final String token)
    {
        // The anonymous HttpAuthentication captures the token given to this call. For token abc it
        // yields the header value Bearer abc, and a later call builds a new object rather than
        // changing this one.
        this.authentication = new HttpAuthentication() {
            @Override
            public String getHeaderValue()
            {
                return "Bearer " + token;
            }
        };
    }

    @Override
    public void setAuthentication(final HttpAuthentication authentication)
    {
        // Stores the caller's object as given, replacing any earlier basic or bearer setting.
        this.authentication = authentication;
    }

    @Override
    public String getCookie(String cookieName)
    {
        // Returns null for any name never stored, which includes token and PHPSESSID before
        // setCookie runs or a capturing method receives a matching Set-Cookie header.
        return availableCookies.get(cookieName);
    }

    @Override
    public String getHeader(String headerName)
    {
        return availableHeaders.get(headerName);
    }

    @Override
    public void setCookie(String cookieName, String cookieValue)
    {
        // Overwrites an earlier value stored under the same name. Outgoing requests put only the
        // names token and PHPSESSID into the Cookie header, so other names stay in the map and are
        // not sent.
        availableCookies.put(cookieName, cookieValue);
    }

    @Override
    public void setHeader(String headerName, String headerValue)
    {
        // Overwrites any earlier value stored under the same header name.
        availableHeaders.put(headerName, headerValue);
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler)
    {
        // Passing null restores the default, where exceptions from exchange propagate to the
        // caller.
        this.restErrorHandler = restErrorHandler;
    }

    /**
     * Posts code and perm as form fields to /api/record/qrcode along with the stored cookies. It
     * returns the response body as a raw ObjectInfo and does not read any Set-Cookie headers from
     * the reply.
     */
    @Override
    public ObjectInfo sign(String code, String perm)
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            // Accept is set to application/json on every request, which matches the media type the
            // Gson converter reads.
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // Builds the Cookie header from the two stored values in a fixed order, for example
            // token=t1;PHPSESSID=s9; when the map holds t1 and s9. String.format prints a missing
            // value as null, so before anything is stored the header reads
            // token=null;PHPSESSID=null;. Every cookie-sending method below repeats this
            // expression.
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            // LinkedMultiValueMap keeps insertion order, so code is written before perm in the
            // encoded form.
            final LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
            body.add("code", code);
            body.add("perm", perm);
            // The entity pairs the form with the headers. No Content-Type is set here, so the form
            // converter supplies one when it writes the MultiValueMap.
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(body, headers);
            // exchange returns a ResponseEntity and only its body is handed back. Response headers
            // are dropped, so this method never updates the cookie store.
            return restTemplate.exchange(rootUrl + "/api/record/qrcode", HttpMethod.POST, httpEntity, ObjectInfo.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            // NestedRuntimeException is the Spring base type of RestClientException, so HTTP error
            // statuses and I/O failures raised by exchange land here. With no handler registered,
            // the exception is rethrown unchanged.
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            // With a handler set, the call returns null after the handler runs, so callers must
            // check for null before using the result.
            return null;
        }
    }

    /**
     * Requests the banner list with position=3 in the query and an empty form body. It is one of
     * the methods that store the token and PHPSESSID sent back by the server.
     */
    @Override
    public ListInfo<Ad> getAds()
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            // The form is empty, yet the request still goes out as a POST carrying the stored
            // cookies.
            final LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(body, headers);
            // ListInfo_Ad is passed because a Java class literal cannot name ListInfo<Ad>. Its
            // body is returned as ListInfo<Ad>, so it is a subtype of that type, which lets Gson
            // resolve Ad as the element type.
            ResponseEntity<ListInfo_Ad> resp =  restTemplate.exchange(rootUrl + "/api/banner/index?position=3", HttpMethod.POST, httpEntity, ListInfo_Ad.class);
            // Only these two names are copied back. Any other Set-Cookie header in the response is
            // ignored.
            String[] cookies = new String[] {"token","PHPSESSID"}; // 回写自定义的cookie
            List<String> cookieList = resp.getHeaders().get("Set-Cookie") ;
            // HttpHeaders.get returns null rather than an empty list when the response has no
            // Set-Cookie header. This check skips capture in that case.
            if(cookieList != null)
            {
                for(String header : cookieList) {
                    for(String cookie : cookies) {
                        // Matching is case-sensitive and includes the equals sign, so Token=x or
                        // token2=x do not match. The break stops after the first name that
                        // matches, since one Set-Cookie header carries one cookie.
                        if(header.startsWith(cookie + "=")) {
                            int numChars = header.length() ;
                            // For PHPSESSID=abc123; path=/ the first semicolon sits at index 16
                            // and the equals sign at index 9. The substring from 10 to 16 is
                            // therefore abc123, and the attributes after the semicolon are
                            // dropped.
                            int firstSemicolonIndex = header.indexOf(';') ;
                            // A header with no attributes, such as token=xyz, contains no
                            // semicolon. The string length becomes the end index instead, so the
                            // whole value xyz is kept and substring is never given -1.
                            if(firstSemicolonIndex == -1) firstSemicolonIndex = numChars ;
                            // indexOf finds the equals sign that ends the name, because neither
                            // token nor PHPSESSID contains one. A later header for the same name
                            // overwrites the earlier value, and token=; stores the empty string.
                            availableCookies.put(cookie, header.substring(header.indexOf("=") + 1, firstSemicolonIndex)) ;
                            break ;
                        }
                    }
                }
            }
            // The body is returned only after the cookie store is updated. The next request from
            // the caller therefore already sends the new values.
            return resp.getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Posts an empty form to /api/article/tuijian with page=1 fixed in the query, so only that
     * page can be requested. Stored cookies are sent, and token and PHPSESSID are captured from
     * the reply exactly as in getAds.
     */
    @Override
    public PageInfo<NewsItem> getTuijianList()
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(body, headers);
            // PageInfo_NewsItem is the concrete class for PageInfo<NewsItem>, used for the same
            // class-literal reason as ListInfo_Ad.
            ResponseEntity<PageInfo_NewsItem> resp =  restTemplate.exchange(rootUrl + "/api/article/tuijian?page=1", HttpMethod.POST, httpEntity, PageInfo_NewsItem.class);
            String[] cookies = new String[] {"token","PHPSESSID"}; // 回写自定义的cookie
            List<String> cookieList = resp.getHeaders().get("Set-Cookie") ;
            if(cookieList != null)
            {
                for(String header : cookieList) {
                    for(String cookie : cookies) {
                        if(header.startsWith(cookie + "=")) {
                            int numChars = header.length() ;
                            int firstSemicolonIndex = header.indexOf(';') ;
                            if(firstSemicolonIndex == -1) firstSemicolonIndex = numChars ;
                            // Same value extraction as in getAds: text after the first equals sign
                            // up to the first semicolon, or to the end when there is none.
                            availableCookies.put(cookie, header.substring(header.indexOf("=") + 1, firstSemicolonIndex)) ;
                            break ;
                        }
                    }
                }
            }
            return resp.getBody();
        }
        catch(NestedRuntimeException e)
        {
            // Same error path as every method here: rethrow when no handler is set, otherwise
            // notify the handler and return null.
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Identical to getAds except the query asks for position=4. The response type, cookie sending,
     * cookie capture and error handling are the same.
     */
    @Override
    public ListInfo<Ad> getNav()
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(body, headers);
            // Only the position value separates the three banner requests: 3 in getAds, 4 here and
            // 5 in getApps.
            ResponseEntity<ListInfo_Ad> resp =  restTemplate.exchange(rootUrl + "/api/banner/index?position=4", HttpMethod.POST, httpEntity, ListInfo_Ad.class);
            String[] cookies = new String[] {"token","PHPSESSID"}; // 回写自定义的cookie
            List<String> cookieList = resp.getHeaders().get("Set-Cookie") ;
            if(cookieList != null)
            {
                for(String header : cookieList) {
                    for(String cookie : cookies) {
                        if(header.startsWith(cookie + "=")) {
                            int numChars = header.length() ;
                            int firstSemicolonIndex = header.indexOf(';') ;
                            if(firstSemicolonIndex == -1) firstSemicolonIndex = numChars ;
                            availableCookies.put(cookie, header.substring(header.indexOf("=") + 1, firstSemicolonIndex)) ;
                            break ;
                        }
                    }
                }
            }
            return resp.getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Same as getAds and getNav apart from position=5 in the query.
     */
    @Override
    public ListInfo<Ad> getApps()
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(body, headers);
            // The reply is read as ListInfo_Ad and returned as ListInfo<Ad>, as in the other two
            // banner methods.
            ResponseEntity<ListInfo_Ad> resp =  restTemplate.exchange(rootUrl + "/api/banner/index?position=5", HttpMethod.POST, httpEntity, ListInfo_Ad.class);
            String[] cookies = new String[] {"token","PHPSESSID"}; // 回写自定义的cookie
            List<String> cookieList = resp.getHeaders().get("Set-Cookie") ;
            if(cookieList != null)
            {
                for(String header : cookieList) {
                    for(String cookie : cookies) {
                        if(header.startsWith(cookie + "=")) {
                            int numChars = header.length() ;
                            int firstSemicolonIndex = header.indexOf(';') ;
                            if(firstSemicolonIndex == -1) firstSemicolonIndex = numChars ;
                            availableCookies.put(cookie, header.substring(header.indexOf("=") + 1, firstSemicolonIndex)) ;
                            break ;
                        }
                    }
                }
            }
            return resp.getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Posts an empty form with the stored cookies to /api/article/category. The token and
     * PHPSESSID from the reply are stored before the category list is returned.
     */
    @Override
    public ListInfo<NewsCategoryItem> getNewsCategory()
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(body, headers);
            // ListInfo_NewsCategoryItem gives the converter a concrete class whose element type is
            // NewsCategoryItem.
            ResponseEntity<ListInfo_NewsCategoryItem> resp =  restTemplate.exchange(rootUrl + "/api/article/category", HttpMethod.POST, httpEntity, ListInfo_NewsCategoryItem.class);
            String[] cookies = new String[] {"token","PHPSESSID"}; // 回写自定义的cookie
            List<String> cookieList = resp.getHeaders().get("Set-Cookie") ;
            if(cookieList != null)
            {
                for(String header : cookieList) {
                    for(String cookie : cookies) {
                        if(header.startsWith(cookie + "=")) {
                            int numChars = header.length() ;
                            int firstSemicolonIndex = header.indexOf(';') ;
                            if(firstSemicolonIndex == -1) firstSemicolonIndex = numChars ;
                            // A header whose value is empty, such as PHPSESSID=; path=/, stores
                            // the empty string and replaces the previous session value.
                            availableCookies.put(cookie, header.substring(header.indexOf("=") + 1, firstSemicolonIndex)) ;
                            break ;
                        }
                    }
                }
            }
            return resp.getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * The page is sent before category in the form. categoryId is sent under the name category.
     */
    @Override
    public PageInfo<NewsItem> getNews(String categoryId, String page)
    {
        // Builds a two-field form from the arguments and sends it with the stored cookies, then
        // captures cookies from the reply like the other article methods.
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
            // Both arguments are added as given. A null argument becomes a null entry under its
            // field name, because LinkedMultiValueMap accepts null values.
            body.add("page", page);
            body.add("category", categoryId);
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(body, headers);
            // Unlike getTuijianList, the page comes from the form rather than the query, so any
            // page number can be requested.
            ResponseEntity<PageInfo_NewsItem> resp =  restTemplate.exchange(rootUrl + "/api/article/index", HttpMethod.POST, httpEntity, PageInfo_NewsItem.class);
            String[] cookies = new String[] {"token","PHPSESSID"}; // 回写自定义的cookie
            List<String> cookieList = resp.getHeaders().get("Set-Cookie") ;
            if(cookieList != null)
            {
                for(String header : cookieList) {
                    for(String cookie : cookies) {
                        if(header.startsWith(cookie + "=")) {
                            int numChars = header.length() ;
                            int firstSemicolonIndex = header.indexOf(';') ;
                            if(firstSemicolonIndex == -1) firstSemicolonIndex = numChars ;
                            // Cookies captured here overwrite any values set earlier by setCookie
                            // or by login.
                            availableCookies.put(cookie, header.substring(header.indexOf("=") + 1, firstSemicolonIndex)) ;
                            break ;
                        }
                    }
                }
            }
            return resp.getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Sends the caller's map as the form body and, unlike most methods here, adds no Cookie
     * header. The token and PHPSESSID set by the server in the reply are stored, and later
     * cookie-sending methods then use them.
     */
    @Override
    public ObjectInfo<User> login(LinkedMultiValueMap<String, String> multiValuedMap)
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            // Only Accept is set. Since no Cookie header is built, stored values from an earlier
            // session are not sent with the login request.
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(multiValuedMap, headers);
            // ObjectInfo_User is the concrete response class whose body is returned as
            // ObjectInfo<User>.
            ResponseEntity<ObjectInfo_User> resp =  restTemplate.exchange(rootUrl + "/api/base/login", HttpMethod.POST, httpEntity, ObjectInfo_User.class);
            String[] cookies = new String[] {"token","PHPSESSID"}; // 回写自定义的cookie
            List<String> cookieList = resp.getHeaders().get("Set-Cookie") ;
            if(cookieList != null)
            {
                for(String header : cookieList) {
                    for(String cookie : cookies) {
                        if(header.startsWith(cookie + "=")) {
                            int numChars = header.length() ;
                            int firstSemicolonIndex = header.indexOf(';') ;
                            if(firstSemicolonIndex == -1) firstSemicolonIndex = numChars ;
                            // Values stored here become the Cookie header of every later
                            // cookie-sending request until another reply or setCookie replaces
                            // them.
                            availableCookies.put(cookie, header.substring(header.indexOf("=") + 1, firstSemicolonIndex)) ;
                            break ;
                        }
                    }
                }
            }
            return resp.getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Same flow as login but posted to /api/base/smsLogin. Every form field comes from the
     * caller's map, no cookies are sent, and token and PHPSESSID from the reply are stored.
     */
    @Override
    public ObjectInfo<User> smsLogin(LinkedMultiValueMap<String, String> multiValuedMap)
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(multiValuedMap, headers);
            // The reply uses the same ObjectInfo_User type as login, so both login paths return
            // ObjectInfo<User>.
            ResponseEntity<ObjectInfo_User> resp =  restTemplate.exchange(rootUrl + "/api/base/smsLogin", HttpMethod.POST, httpEntity, ObjectInfo_User.class);
            String[] cookies = new String[] {"token","PHPSESSID"}; // 回写自定义的cookie
            List<String> cookieList = resp.getHeaders().get("Set-Cookie") ;
            if(cookieList != null)
            {
                for(String header : cookieList) {
                    for(String cookie : cookies) {
                        if(header.startsWith(cookie + "=")) {
                            int numChars = header.length() ;
                            int firstSemicolonIndex = header.indexOf(';') ;
                            if(firstSemicolonIndex == -1) firstSemicolonIndex = numChars ;
                            availableCookies.put(cookie, header.substring(header.indexOf("=") + 1, firstSemicolonIndex)) ;
                            break ;
                        }
                    }
                }
            }
            return resp.getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Sends the stored cookies with an empty form, then stores any token or PHPSESSID the reply
     * sets.
     */
    @Override
    public ObjectInfo<String> logout()
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(body, headers);
            // The reply is typed as ObjectInfo<String> through ObjectInfo_String.
            ResponseEntity<ObjectInfo_String> resp =  restTemplate.exchange(rootUrl + "/api/user/logout", HttpMethod.POST, httpEntity, ObjectInfo_String.class);
            String[] cookies = new String[] {"token","PHPSESSID"}; // 回写自定义的cookie
            List<String> cookieList = resp.getHeaders().get("Set-Cookie") ;
            if(cookieList != null)
            {
                for(String header : cookieList) {
                    for(String cookie : cookies) {
                        if(header.startsWith(cookie + "=")) {
                            int numChars = header.length() ;
                            int firstSemicolonIndex = header.indexOf(';') ;
                            if(firstSemicolonIndex == -1) firstSemicolonIndex = numChars ;
                            // If the reply sets neither cookie, the old values stay in the map,
                            // because nothing in this class removes entries. Later requests then
                            // keep sending them.
                            availableCookies.put(cookie, header.substring(header.indexOf("=") + 1, firstSemicolonIndex)) ;
                            break ;
                        }
                    }
                }
            }
            return resp.getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Posts the mobile number as the only form field. It neither sends nor captures cookies and
     * returns the reply as raw ObjectInfo.
     */
    @Override
    public ObjectInfo getCaptcha(String mobile)
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            final LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
            // A null mobile is added as a null entry; the argument is not checked here.
            body.add("mobile", mobile);
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(body, headers);
            return restTemplate.exchange(rootUrl + "/api/base/sendCode", HttpMethod.POST, httpEntity, ObjectInfo.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Sends the caller's map unchanged to /api/base/register, with no Cookie header and no capture
     * of response cookies.
     */
    @Override
    public ObjectInfo register(LinkedMultiValueMap<String, String> nameValueMap)
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(nameValueMap, headers);
            // The raw ObjectInfo.class gives the converter no type argument, so any generic
            // payload is read without a declared element type.
            return restTemplate.exchange(rootUrl + "/api/base/register", HttpMethod.POST, httpEntity, ObjectInfo.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Posts an empty form with the stored cookies to /api/user/userinfo and returns the body typed
     * as ObjectInfo<User>. Response cookies are not read.
     */
    @Override
    public ObjectInfo<User> getMyInfo()
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(body, headers);
            // Before any cookie is stored, this request carries token=null;PHPSESSID=null; as its
            // Cookie header.
            return restTemplate.exchange(rootUrl + "/api/user/userinfo", HttpMethod.POST, httpEntity, ObjectInfo_User.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * The body is a LinkedMultiValueMap of Object values supplied by the caller. It is posted with
     * the stored cookies to /api/user/editPassword, and reply cookies are ignored.
     */
    @Override
    public ObjectInfo setPassword(LinkedMultiValueMap<String, Object> multiValuedMap)
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            // FormHttpMessageConverter, the first converter, accepts any MultiValueMap regardless
            // of its value type.
            final HttpEntity<LinkedMultiValueMap<String, Object>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(multiValuedMap, headers);
            return restTemplate.exchange(rootUrl + "/api/user/editPassword", HttpMethod.POST, httpEntity, ObjectInfo.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Same shape as setPassword but posted to /api/user/editProfile. The caller's map is the
     * entire form and the stored cookies go with it.
     */
    @Override
    public ObjectInfo setMyInfo(LinkedMultiValueMap<String, Object> multiValuedMap)
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final HttpEntity<LinkedMultiValueMap<String, Object>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(multiValuedMap, headers);
            return restTemplate.exchange(rootUrl + "/api/user/editProfile", HttpMethod.POST, httpEntity, ObjectInfo.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Posts the caller's form to /mobile/appforgot.php without cookies, then stores any token or
     * PHPSESSID from the reply. forgetResetPassword sends stored cookies to that same script, so a
     * session set here is carried into that call when it comes next.
     */
    @Override
    public BaseInfo getForgetPasswordCaptcha(LinkedMultiValueMap<String, String> nameValueMap)
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(nameValueMap, headers);
            // BaseInfo.class is used directly, so the reply is returned as plain BaseInfo with no
            // type argument.
            ResponseEntity<BaseInfo> resp =  restTemplate.exchange(rootUrl + "/mobile/appforgot.php", HttpMethod.POST, httpEntity, BaseInfo.class);
            String[] cookies = new String[] {"token","PHPSESSID"}; // 回写自定义的cookie
            List<String> cookieList = resp.getHeaders().get("Set-Cookie") ;
            if(cookieList != null)
            {
                for(String header : cookieList) {
                    for(String cookie : cookies) {
                        if(header.startsWith(cookie + "=")) {
                            int numChars = header.length() ;
                            int firstSemicolonIndex = header.indexOf(';') ;
                            if(firstSemicolonIndex == -1) firstSemicolonIndex = numChars ;
                            // This capture is the only place in the forgot-password flow where
                            // response cookies are read.
                            availableCookies.put(cookie, header.substring(header.indexOf("=") + 1, firstSemicolonIndex)) ;
                            break ;
                        }
                    }
                }
            }
            return resp.getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Posts the caller's map to /api/base/forgetPassword. It neither sends nor reads cookies,
     * unlike getForgetPasswordCaptcha.
     */
    @Override
    public ObjectInfo doVerifyForForgetPassword(LinkedMultiValueMap<String, String> nameValueMap)
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(nameValueMap, headers);
            return restTemplate.exchange(rootUrl + "/api/base/forgetPassword", HttpMethod.POST, httpEntity, ObjectInfo.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Sends the caller's form to /api/user/editMobile with the stored cookies. Reply cookies are
     * not read.
     */
    @Override
    public ObjectInfo verifyMobile(LinkedMultiValueMap<String, String> nameValueMap)
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(nameValueMap, headers);
            return restTemplate.exchange(rootUrl + "/api/user/editMobile", HttpMethod.POST, httpEntity, ObjectInfo.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * newPassword is sent as password and captcha as code. The stored cookies go with the request.
     */
    @Override
    public BaseInfo forgetResetPassword(String newPassword, String captcha)
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // Stored cookies are attached here, which includes any PHPSESSID captured earlier by
            // getForgetPasswordCaptcha.
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
            body.add("password", newPassword);
            body.add("code", captcha);
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(body, headers);
            // The action travels in the query as action=reset while password and code go in the
            // form. The reply is read as raw BaseInfo.
            return restTemplate.exchange(rootUrl + "/mobile/appforgot.php?action=reset", HttpMethod.POST, httpEntity, BaseInfo.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Posts the caller's Object-valued map with the stored cookies to /api/upload/uploadAvatar.
     * Spring's form converter switches to multipart encoding when a value is not a String, so
     * non-string parts can be sent.
     */
    @Override
    public ObjectInfo uploadAvatar(LinkedMultiValueMap<String, Object> multiValuedMap)
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            // No Content-Type is set, leaving the form converter to choose url-encoded or
            // multipart from the map's values.
            final HttpEntity<LinkedMultiValueMap<String, Object>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(multiValuedMap, headers);
            return restTemplate.exchange(rootUrl + "/api/upload/uploadAvatar", HttpMethod.POST, httpEntity, ObjectInfo.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Same request shape as uploadAvatar but posted to /mobile/appupload.php. The reply is read as
     * raw BaseInfo instead of ObjectInfo.
     */
    @Override
    public BaseInfo uploadImage(LinkedMultiValueMap<String, Object> multiValuedMap)
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final HttpEntity<LinkedMultiValueMap<String, Object>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(multiValuedMap, headers);
            return restTemplate.exchange(rootUrl + "/mobile/appupload.php", HttpMethod.POST, httpEntity, BaseInfo.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Posts an empty form with the stored cookies to /api/base/getSchools. Cookies are sent but
     * not captured from the reply.
     */
    @Override
    public ListInfo<Area> getSchoolList()
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(body, headers);
            // ListInfo_Area is the concrete class for ListInfo<Area>, so Gson can resolve Area as
            // the element type.
            return restTemplate.exchange(rootUrl + "/api/base/getSchools", HttpMethod.POST, httpEntity, ListInfo_Area.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Same pattern as getSchoolList; the grades arrive as a list of plain strings.
     */
    @Override
    public ListInfo<String> getGradeList()
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(body, headers);
            // ListInfo_String carries the String element type for the converter.
            return restTemplate.exchange(rootUrl + "/api/base/getGrades", HttpMethod.POST, httpEntity, ListInfo_String.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Posts an empty form with level and post_type fixed in the query, and sends the stored
     * cookies.
     */
    @Override
    public BaseInfo<Area> getArea()
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(body, headers);
            // BaseInfo_Area supplies the Area type argument to BaseInfo, the way the List and Page
            // classes do for their methods.
            return restTemplate.exchange(rootUrl + "/mobile/area.php?level=2&post_type=json", HttpMethod.POST, httpEntity, BaseInfo_Area.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * The three category methods differ only in the moduleid query value: 5 here, 6 in
     * getBuyCategory and 4 in getCompanyCategory. All three read the reply as BaseInfo_Cat.
     */
    @Override
    public BaseInfo<Cat> getSellCategory()
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(body, headers);
            // post_type=json is fixed in the query, and the form body is empty.
            return restTemplate.exchange(rootUrl + "/mobile/category.php?moduleid=5&post_type=json", HttpMethod.POST, httpEntity, BaseInfo_Cat.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Same as getSellCategory with moduleid=6.
     */
    @Override
    public BaseInfo<Cat> getBuyCategory()
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(body, headers);
            return restTemplate.exchange(rootUrl + "/mobile/category.php?moduleid=6&post_type=json", HttpMethod.POST, httpEntity, BaseInfo_Cat.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Same as getSellCategory with moduleid=4.
     */
    @Override
    public BaseInfo<Cat> getCompanyCategory()
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(body, headers);
            return restTemplate.exchange(rootUrl + "/mobile/category.php?moduleid=4&post_type=json", HttpMethod.POST, httpEntity, BaseInfo_Cat.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Posts the caller's Object-valued map to /member/my.php with the stored cookies and returns
     * raw BaseInfo. Reply cookies are ignored.
     */
    @Override
    public BaseInfo setMyData(LinkedMultiValueMap<String, Object> multiValuedMap)
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final HttpEntity<LinkedMultiValueMap<String, Object>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(multiValuedMap, headers);
            return restTemplate.exchange(rootUrl + "/member/my.php", HttpMethod.POST, httpEntity, BaseInfo.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Parameters map to form fields as touser, typeid, title, ok and content, added in
     * that order.
     */
    @Override
    public BaseInfo sendMessage(String title, String content, String typeid, String touser, String ok)
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
            // Each parameter is added even when null, because LinkedMultiValueMap accepts null
            // values; no argument is checked here.
            body.add("touser", touser);
            body.add("typeid", typeid);
            body.add("title", title);
            body.add("ok", ok);
            body.add("content", content);
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(body, headers);
            // action=send sits in the query while the five fields go in the form. The reply is
            // read as raw BaseInfo and its cookies are not captured.
            return restTemplate.exchange(rootUrl + "/mobile/message.php?action=send", HttpMethod.POST, httpEntity, BaseInfo.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Posts msg_id as the only form field with action=show in the query. The reply is read as
     * ObjectInfo<MessageItem> via ObjectInfo_MessageItem.
     */
    @Override
    public ObjectInfo<MessageItem> readMessage(String msgId)
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
            body.add("msg_id", msgId);
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(body, headers);
            // readMessage, deleteMessage, markMessage, getMessage and getUnreadMessage all post to
            // /api/user/messages. They differ by the action value in the query and by their
            // bodies.
            return restTemplate.exchange(rootUrl + "/api/user/messages?action=show", HttpMethod.POST, httpEntity, ObjectInfo_MessageItem.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * The caller's map is the whole form. action=delete in the query selects the operation, and
     * the stored cookies are sent.
     */
    @Override
    public ObjectInfo deleteMessage(LinkedMultiValueMap<String, Object> multiValuedMap)
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final HttpEntity<LinkedMultiValueMap<String, Object>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(multiValuedMap, headers);
            return restTemplate.exchange(rootUrl + "/api/user/messages?action=delete", HttpMethod.POST, httpEntity, ObjectInfo.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Same as deleteMessage but with action=mark in the query.
     */
    @Override
    public ObjectInfo markMessage(LinkedMultiValueMap<String, Object> multiValuedMap)
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final HttpEntity<LinkedMultiValueMap<String, Object>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(multiValuedMap, headers);
            return restTemplate.exchange(rootUrl + "/api/user/messages?action=mark", HttpMethod.POST, httpEntity, ObjectInfo.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * action=list stays in the query while is_read and page go in the form. Both arguments are
     * sent as given strings.
     */
    @Override
    public PageInfo<MessageItem> getMessage(String is_read, String page)
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
            // is_read is added before page, and LinkedMultiValueMap keeps that order in the
            // encoded form.
            body.add("is_read", is_read);
            body.add("page", page);
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(body, headers);
            return restTemplate.exchange(rootUrl + "/api/user/messages?action=list", HttpMethod.POST, httpEntity, PageInfo_MessageItem.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Unlike getMessage, is_read=1 is fixed in the query beside action=list and the form is empty,
     * so no page field is sent at all.
     */
    @Override
    public PageInfo<MessageItem> getUnreadMessage()
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final LinkedMultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
            final HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, String>>(body, headers);
            // PageInfo_MessageItem is shared with getMessage, so both return
            // PageInfo<MessageItem>.
            return restTemplate.exchange(rootUrl + "/api/user/messages?is_read=1&action=list", HttpMethod.POST, httpEntity, PageInfo_MessageItem.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

    /**
     * Posts the caller's map to /mobile/guestbook.php with the stored cookies and returns raw
     * BaseInfo. Like every method here, it uses POST.
     */
    @Override
    public BaseInfo sendFeedback(LinkedMultiValueMap<String, Object> multiValuedMap)
    {
        try
        {
            final HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            headers.set("Cookie", String.format("token=%s;", availableCookies.get("token")) + String.format("PHPSESSID=%s;", availableCookies.get("PHPSESSID")));
            final HttpEntity<LinkedMultiValueMap<String, Object>> httpEntity = new HttpEntity<LinkedMultiValueMap<String, Object>>(multiValuedMap, headers);
            // Response headers are dropped with the ResponseEntity, so feedback replies never
            // change the cookie store.
            return restTemplate.exchange(rootUrl + "/mobile/guestbook.php", HttpMethod.POST, httpEntity, BaseInfo.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            // As elsewhere, a registered handler turns the failure into a null result; otherwise
            // the exception reaches the caller.
            if(this.restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            return null;
        }
    }

}

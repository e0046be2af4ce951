/*
 * Produces, as one Java string, a self-invoking JavaScript program for a WebView page. The program
 * measures page-load timing, resource timing, uncaught errors and XMLHttpRequest traffic, and
 * hands each result as a JSON-like string to methods of the welvilioJsBridge object. getJs appends
 * the script piece by piece and closes it with the window object and the escaped gateIP as its two
 * arguments. Inside the script, helpers (serializer, UUID, clock, hook installer, once wrapper,
 * deferral) come first and are shared by the error listener, the XHR open/send wrappers and the
 * load-time page collector.
 */
package com.welvilio.agent.android.engine.webview;

/**
 * Builds the monitoring script injected into WebViews; it talks back through the welvilioJsBridge
 * object.
 */
public class JS {

    /**
     * The fragments are order-dependent: brackets opened in one append are closed several appends
     * later, so any edit must keep braces and parentheses balanced across the whole chain or the
     * page gets a syntax error.
     */
    public static String getJs(String gateIP) {
        StringBuilder sb = new StringBuilder();
        // L is the window and D the gate value passed in at the end; every later fragment reads
        // them through these two names.
        sb.append("!function(L,D){");
        sb.append("if(\"undefined\"==typeof document)return;");
        // The runtime object is created near the end of the script, so a second injection into the
        // same page returns here and does not install its hooks twice.
        sb.append("if(L.__br_sdk_runtime__)return;");

        // By JS regex precedence this matches text that starts with "null", contains "undefined"
        // or ends in whitespace. D then becomes null, and each later use of D||document.URL falls
        // back to the page URL; a null gateIP arrives as the literal "null" and is cleared this
        // way.
        sb.append("D&&/^null|undefined|\\s+$/i.test(D)&&(D=null);");

        // p is a recursive serializer. Arrays and objects are walked, function-valued properties
        // are dropped, and keys are quoted through the same function; for example
        // p({a:1,b:[true],c:function(){}}) gives {"a":1,"b":[true]}.
        sb.append("var f,p=function e(t){switch(typeof t){case\"object\":if(!t)return\"null\";if(t instanceof Array){for(var r=\"[\",n=0;n<t.length;n++)r+=(0<n?\",\":\"\")+e(t[n]);");
        // A Date becomes its millisecond number, unquoted, not an ISO string.
        sb.append("return r+\"]\"}if(t instanceof Date)return t.getTime().toString();");
        sb.append("r=\"{\",n=0;");
        sb.append("for(var a in t)if(\"function\"!=typeof t[a]){");
        sb.append("var o=e(t[a]);r+=(0<n?\",\":\"\")+e(a)+\":\"+o,n++}");
        sb.append("return r+\"}\";");
        // Only quotes, backslashes, CR and LF are escaped; other control characters pass through
        // unchanged.
        sb.append("case\"string\":return'\"'+t.replace(/([\"\\\\])/g,\"\\\\$1\").replace(/\\r/g,\"\\\\r\").replace(/\\n/g,\"\\\\n\")+'\"';");
        sb.append("case\"number\":return t.toString();case\"boolean\":return t?\"true\":\"false\";case\"function\":return e(t.toString());");
        // undefined is emitted as the quoted string "undefined", so that key still shows up in the
        // output.
        sb.append("case\"undefined\":default:return'\"undefined\"'}},");

        // n is a forEach that treats a null or undefined list as empty.
        sb.append("n=function(e,t){e=e||[];for(var r=0;r<e.length;r++)t(e[r],r,e)},u=function(){");
        // Returns a random integer with the given bit count. Up to 30 bits it uses one Math.random
        // call; up to 53 bits it adds 30 low bits to the remaining high bits multiplied by 2^30;
        // anything else gives NaN.
        sb.append("function e(e){return e<0?NaN:e<=30?0|Math.random()*(1<<e):e<=53?(0|Math.random()*(1<<30))+(0|Math.random()*(1<<e-30))*(1<<30):NaN}");
        // Left-pads hex with zeros by walking the bits of the missing count and doubling the pad
        // each step: "a3" to width 4 gives n=2, the first bit is clear and the pad grows to "00",
        // then the next bit prepends it, giving "00a3".
        sb.append("function t(e,t){for(var r=e.toString(16),n=t-r.length,a=\"0\";0<n;n>>>=1,a+=a)1&n&&(r=a+r);return r}");
        // Builds an 8-4-4-4-12 hex id. OR-ing 16384 forces the third group to start with 4, and
        // OR-ing 32768 keeps the fourth group in 8000 to bffff range, which is the random-UUID
        // layout.
        sb.append("return t(e(32),8)+\"-\"+t(e(16),4)+\"-\"+t(16384|e(12),4)+\"-\"+t(32768|e(14),4)+\"-\"+t(e(48),12)},");

        sb.append("l=function(){");
        // Epoch milliseconds with sub-millisecond precision, from performance.now() plus
        // navigationStart, so all timestamps share one clock.
        sb.append("return L.performance&&L.performance.now&&L.performance.timing?L.performance.now()+L.performance.timing.navigationStart");
        sb.append(":Date.now?Date.now():(new Date).valueOf()},");

        sb.append("o=function(e,t,r,n){");
        // The legacy attachEvent path prefixes "on" and ignores the capture flag.
        sb.append("e.addEventListener?e.addEventListener(t,r,n):e.attachEvent&&e.attachEvent(\"on\"+t,r)},");

        // i replaces obj[name] with factory(original, arg). With the first argument false, which
        // is how every call here passes it, it gives up when the property cannot be read or is
        // empty.
        sb.append("i=function(t,e,r,n,a){var o=null;try{o=e[r]}catch(e){if(!t)return!1}");
        // A marked original means the property is already wrapped, so repeat injection or repeat
        // send calls never stack wrappers; a throwing factory leaves the property untouched and
        // returns false.
        sb.append("if(!o&&!t)return!1;if(o&&o._br_wrap)return!1;try{e[r]=n(o,a)}catch(e){try{bonreeJsBridge.log(e)}catch(e){}return!1}");
        // The original is kept on the wrapper as _br_wrap, which is the marker checked above.
        sb.append("return e[r]._br_wrap=o,!0},");

        // r returns a wrapper that runs e only on its first call; later calls return undefined.
        sb.append("r=function(e){var t=!1;return function(){if(!t)");
        sb.append("return t=!0,e.apply(this,arguments)}},");

        sb.append("m=function(e){");
        // Defers work to a later task so bridge calls never run inside the page's own handler.
        sb.append("setTimeout(e,0)},");

        sb.append("d=function(e){var t,r=\"\";try{t=/^[a-zA-Z0-9]+:/.exec(e)");
        sb.append("}catch(e){}return t&&t.length&&(r=t[0]),r},");

        // _ trims, and turns null or undefined into "".
        sb.append("_=function(e){return(e=e||\"\").trim?e.trim():e.replace(/^\\s+|\\s+$/g,\"\")}");

        // The comma operator calls l() and discards it; T becomes one page-view id, shared by the
        // error, XHR and page records of this injection.
        sb.append(",T=(l(),u());");
        sb.append("function R(){");
        // Logging errors are swallowed so a missing or failing bridge never breaks page code.
        sb.append("try{welvilioJsBridge.log&&welvilioJsBridge.log.apply(welvilioJsBridge,");
        sb.append("arguments)}catch(e){}}function g(e){");
        // g measures a payload: string length in UTF-16 units, ArrayBuffer byteLength, Blob size,
        // any other length, or 0.
        sb.append("return\"string\"==typeof e?e.length:L.ArrayBuffer&&e instanceof L.ArrayBuffer?e.byteLength:L.Blob&&e instanceof L.Blob?e.size");
        // When the page is loaded without the native bridge, a stand-alone object is installed so
        // later calls still resolve.
        sb.append(":e&&e.length?e.length:0}\"undefined\"==typeof welvilioJsBridge&&(welvilioJsBridge=new function(){");
        // These return 1, the same value the Java bridge returns for these four names.
        sb.append("this.fp=this.fs=this.dcles=this.lee=function(){return 1};");
        // Each stub prints its name, " info: " and the comma-joined arguments, e.g. errorData("x")
        // logs "errorData info: x".
        sb.append("var e=this;n([\"log\",\"pageData\",\"errorData\",\"xhrData\",\"xhrSet\"]");
        sb.append(",function(t){");
        // The chain then registers the error listener. Its last argument both sets f to true and
        // passes false as the capture flag; the handler copies f into the record's flag and clears
        // it, so only the first error gets flag 1. Message, file, line, column and stack fall back
        // to the Error object or the target's baseURI, and the record goes to errorData serialized
        // by p, after a deferral. XHR open then appends a unique "#" fragment to http(s) URLs so
        // the matching resource-timing entry can be found later.
        sb.append("e[t]=function(){var e=t+\" info: \";e+=Array.prototype.slice.call(arguments,0).join(\",\"),console.log(e)}")

                //窗口事件捕获
                .append("})}),").append("o(L,\"error\",function(e){try{")
                .append("R(\"js error:\"+e.message)")
                .append("}catch(e){}")
                .append("if(e instanceof L.Event||L.ErrorEvent&&e instanceof L.ErrorEvent){")
                .append("var t=e.error,r=e.message;")
                .append("!r&&t&&(r=t.constructor.name+\": \"+t.message);")
                .append("var n=e.lineno||0,a=e.colno||0,o=e.filename;")
                .append("!o&&t&&(o=t.fileName),!o&&e.target&&(o=e.target.baseURI);")
                .append("var i=t&&t.stack||\"\",s=f;") //原子错误
                .append("f=f&&!1;")
                .append("var c=t?t.name:\"\",u=l(),d={")
                .append("pvid:T,")  //页面ID
                .append("url:D||document.URL,")
                .append("title:document.title,")
                .append("msg:r,")  //错误信息
                .append("line:n,")  //发生错误的行位置
                .append("col:a,")  //发生错误的列位置
                .append("file:o,")  //发生错误的文件
                .append("num:1,")  //计数
                .append("stack:i,")  //错误堆栈
                .append("flag:s?1:0,")  //原子错误
                .append("name:c,")  //错误name
                .append("time:u")
                .append("};")
                .append("m(function(){")
                .append("try{")
                .append("welvilioJsBridge.errorData(p(d))")
                .append("}catch(e){")
                .append("}")
                .append("})")
                .append("}")
                .append("},!(f=!0)),")

                // Hook ajax (xhr)
                .append("L.XMLHttpRequest&&L.XMLHttpRequest.prototype?(i(!1,L.XMLHttpRequest.prototype,\"open\",function(c){return function(){")// open 后创建runtime对象 _runtime_sdk_
                // 当前页面URL和请求URL
                .append("var e=arguments[1]||\"\";e=_(e);try{var t={p:D||document.URL,u:e},r=p(t);welvilioJsBridge.xhrSet(r)}catch(e){}")
                .append("this._runtime_sdk_={method:arguments[0],url:e,start:l()};")
                .append("var n=d(e),a=\"http:\"===n||\"https:\"===n;if(!a&&\"\"===n){var o=D||document.URL,i=d(o);a=\"http:\"===i||\"https:\"===i}")
                // self protocol
                .append("if(L.performance&&L.performance.getEntriesByType&&a){var s=\"#\"+u();arguments[1]=e+=s,this._runtime_sdk_.extra=s,R(a+\":\"+e)}")
                .append("try{return c.apply(this,arguments)}catch(e){R(e.stack||\"ajax open error.\")}}}),")

                // hook send
                .append("i(!1,L.XMLHttpRequest.prototype,\"send\",function(a){")
                .append("return function(){")// send(data)
                .append("function n(){2===d.readyState&&d._runtime_sdk_&&(d._runtime_sdk_.firstByte||(d._runtime_sdk_.firstByte=l())),")// 首字节

                .append("4===d.readyState&&function(){")
                .append("var e=d._runtime_sdk_;if(!e)return R(\"empty runtime within ajax.\");")
                .append("e.endAll=l();")

                .append("var t,r=d.status,n=0;")// 请求的状态码
                //不同请求类型获取响应体的方法
                .append("if(\"text\"===d.responseType||\"\"===d.responseType)n=g(d.responseText);")
                .append("else if(d.response)n=g(d.response);else try{n=g(d.responseText)}catch(e){}")
                // 获取本次请求的资源时间属性
                .append("if(e.extra){")
                .append("var a=L.performance.getEntriesByType(\"resource\"),")
                .append("o=new RegExp(e.extra);")
                .append("if(a.length)for(var i=0;i<a.length;i++){var s=a[i];")
                .append("if(\"xmlhttprequest\"===s.initiatorType&&o.test(s.name)){")
                .append("t=s;break}}}")

                .append("var c=\"\";0!==r&&d.getAllResponseHeaders")
                .append("&&(c=(c=d.getAllResponseHeaders()||\"\").substring(0,2e3),")
                .append("c=r+\" \"+d.statusText+\"\\r\\n\"+c+\"\\r\\n\",t&&t.nextHopProtocol&&")
                .append("(c=t.nextHopProtocol+\" \"+c));")

                .append("var u={i:T,p:D||document.URL,u:e.url,m:e.method,pr:t?t.nextHopProtocol:\"\",st:r,s:e.start,")

                .append("req:e.req,res:n,e:e.endAll-e.start,")

                .append("fb:e.firstByte?e.firstByte-e.start:0,")// 首字节时间

                .append("d:e.end?e.end-e.start:0,cb:f,h:c,a:\"\",")// 请求响应回来的总时间

                .append("oe:e.beforeLoad?0:1,")

                .append("ds:t?t.domainLookupStart:0,")// 开始DNS解析

                .append("de:t?t.domainLookupEnd:0,")// DNS解析结束

                .append("cs:t?t.connectStart:0,")//开始建立连接

                .append("ce:t?t.connectEnd:0,")// 连接建立完成

                .append("ssl:t?t.secureConnectionStart:0")// SSL/TLS协议握手

                .append("};")
                .append("m(function(){try{var e=p(u);R(\"xhrData toSend:\"+e),welvilioJsBridge.xhrData(e)}catch(e){R(e.stack||\"xhrData error.\")}}),")
                .append("d._runtime_sdk_=null}()}")

                // 包装回调函数
                .append("function e(r){return function(){var e,t;");
        // Inside the wrapped page handler, readyState 2 records the first-byte time once, and
        // readyState 4 stamps the end time before the page code runs.
        sb.append("2===d.readyState&&d._runtime_sdk_&&(d._runtime_sdk_.firstByte||(d._runtime_sdk_.firstByte=l())),");
        sb.append("4===d.readyState&&d._runtime_sdk_&&(d._runtime_sdk_.end=e=l());");
        // Page handler errors are logged, not rethrown, so the measurement still completes.
        sb.append("try{t=r&&r.apply(this,arguments)}catch(e){R(e.stack||\"ajax readystatechange error.\")}");
        // f, local to this send call, gets the time spent in the page handler and is reported as
        // cb; n() then builds and sends the record, and clears the runtime object so any later
        // call only logs.
        sb.append("return 4===d.readyState&&(f=l()-e),n(),t}}");

        // The start time is reset to send time and the request size taken from the body. If no
        // onreadystatechange is set yet the wrap fails, so a readystatechange listener is added
        // instead and the wrap is tried again one task later for handlers assigned after send.
        sb.append("var t=arguments,d=this;if(!this._ignore&&this._runtime_sdk_){this._runtime_sdk_.start=l(),this._runtime_sdk_.req=t[0]?g(t[0]):0,")
                .append("this._runtime_sdk_.param=t[0]?function(e){var t=\"\";return e.toString&&(t=e.toString().substring(0,2e3)),t}(t[0]):\"\",")//保存数据参数
                .append("this._runtime_sdk_.beforeLoad=\"complete\"!==document.readyState;")
                .append("var f=0,r=i(!1,this,\"onreadystatechange\",e);")// r：是否包装回调函数

                .append("r||o(this,\"readystatechange\",n,!1),r||m(function(){i(!1,d,\"onreadystatechange\",e)})}")
                .append("try{return a.apply(this,t)}catch(e){R(e.stack||\"ajax send error.\")}}})):R(\"xhr is not supported.\"),")

                // getData() 采集页面数据PD, 资源数据RD
                .append("function(){function x(e,t){return 0<e?e-t:-1}")// x函数获取事件差值

                .append("function e(){")
                //获取当前文档加载，解析，以及完成数据采集
                .append("var e=function(){")
                .append("if(!L.performance||!L.performance.timing)")
                .append("return R(\"navigation timing api is not supported.\"),{};var e=L.performance.timing,t=e.navigationStart,")

                .append("r=x(e.domainLookupStart,t),")    //开始域名解析时间
                .append("n=x(e.domainLookupEnd,t),")      //域名解析结束时间
                .append("a=x(e.redirectStart,t),")

                .append("o=x(e.redirectEnd,t),")
                .append("i=x(e.connectStart,t),")
                .append("s=x(e.connectEnd,t),")
                .append("c=x(e.secureConnectionStart,t),")
                .append("u=x(e.fetchStart,t)," )
                .append("d=x(e.requestStart,t),")
                .append("f=x(e.responseStart,t),")
                .append("p=x(e.responseEnd,t),")
                .append("l=x(e.domContentLoadedEventStart,t),")
                .append("m=x(e.domContentLoadedEventEnd,t),")
                .append("_=x(e.domInteractive,t),")
                .append("g=x(e.domComplete,t),")
                .append("h=x(e.domLoading,t),")
                .append("y=x(e.loadEventStart,t),")
                .append("v=x(e.loadEventEnd,t),")
                .append("S=x(e.unloadEventStart,t),")
                .append("k=x(e.unloadEventEnd,t),")// 这些都是时间间隔
                .append("E={ns:t,url:D||document.URL,pvid:T,fs:u,reqs:d,rsps:f,rspe:p,dcles:l,dclee:m,di:_,dc:g,dl:h,les:y,lee:v,ues:S,uee:k,scs:c};")
                .append("if(i<=s?(E.ce=s,E.cs=i):(E.ce=-1,E.cs=-1),r<=n?(E.dle=n,E.dls=r):(E.dle=-1,E.dls=-1),")
                .append("a<=o&&0<o?(E.rde=o,E.rds=a):(E.rde=-1,E.rds=-1),L.performance&&\"function\"==typeof L.performance.getEntriesByType){")
                .append("var b=L.performance.getEntriesByType(\"navigation\"),B=b.length?b[0]:null;E.pfl=B&&B.encodedBodySize||0}")
                .append("return E}(),")

                //获取当前文档中所有资源的信息
                .append("t=function(){")
                .append("function t(e,t){return 0<e[t]?e[t]:0}")
                .append("if(!L.performance||!L.performance.getEntriesByType)")
                .append("return R(\"resource timing api is not supported.\"),[];var r=[],e=L.performance.getEntriesByType(\"resource\")||[];")
                .append("return n(e,function(e){r.push({st:t(e,\"startTime\"),rt:e.initiatorType,name:e.name,dr:t(e,\"duration\"),pr:e.nextHopProtocol||\"\",")
                .append("fs:t(e,\"fetchStart\"),dls:t(e,\"domainLookupStart\"),dle:t(e,\"domainLookupEnd\"),")
                .append("cs:t(e,\"connectStart\"),ce:t(e,\"connectEnd\"),scs:t(e,\"secureConnectionStart\"),")
                .append("reqs:t(e,\"requestStart\"),rsps:t(e,\"responseStart\"),rspe:t(e,\"responseEnd\"),")
                .append("ts:e.transferSize||0,ens:e.encodedBodySize||0,des:e.decodedBodySize||0})}),r}();")

                //调用页面采集信息
                .append("try{bonreeJsBridge.pageData(p({PD:e,RD:t,ED:[]}))")
                .append("}catch(e){R(e.stack||\"pageData error.\")}}")

                .append("L.__br_sdk_runtime__")
                .append("||(L.__br_sdk_runtime__={}),L.__br_sdk_runtime__.getData=e,")
                .append("L.__br_sdk_runtime__.version=\"1.0.0\";var t=r(e);")

                //注册页面加载成功事件
                .append("o(L,\"load\",function(){")
                .append("R(\"trigger load event.\"),")
                .append("m(t)");

        // Closes the load listener and the collector. getData, wrapped by r, runs only once after
        // the load event and reports offsets from navigationStart, where x turns a zero event time
        // into -1; for example 1005 against 1000 gives 5.
        sb.append("})}()");
        // A gateIP of a"b is embedded as "a\"b", so the argument stays one string literal.
        sb.append("}(window,\"" + escapeJsString(gateIP) + "\");");
        return sb.toString();
    }

    // 转义参数，避免破坏 JS 字符串字面量
    private static String escapeJsString(String value) {
        // A null value is appended by Java as the word null, which the script's test on D then
        // clears.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again. U+2028 and U+2029 are escaped because older JS engines treat them as line
        // ends inside string literals.
        return value.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\r", "\\r")
                .replace("\n", "\\n")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

}

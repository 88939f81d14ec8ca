/*
 * Runs script-supplied SQL through a DbHelper and answers each call by passing a JSON status
 * string to the script's callback. init must run first, because it creates the helper, and every
 * other method uses it. Status "400" means rows were affected or a query returned a list. "401"
 * means zero rows were affected, and "402" means a negative update result or a null query list.
 */
package cn.valbetor.tiny.script;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.util.DbHelper;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

import java.util.List;

public class DataBase  {

    private TinyContext tinyContext;
    private V8 v8;
    private DbHelper mgr;

    public DataBase(TinyContext tinyContext, V8 scriptV8ForLogic) {
        this.tinyContext = tinyContext;
        this.v8 = scriptV8ForLogic;
    }


    public String getClassName() {
        return "DataBase";
    }


    public String init(V8Object worker, String... params) {

        // params[0] is the database name; calling init with no parameters throws
        // ArrayIndexOutOfBoundsException.
        String dbName = params[0];
        TinyLog.i("DbName",dbName);
        mgr = new DbHelper(tinyContext.getTiny().getContext(), dbName);

        return null;
    }

    public void executeSql(V8Object data, String sql, V8Function callback) {
        int resultFlag = mgr.executeUpdate(sql);
        // Built by plain concatenation with no escaping. E.g. resultFlag 3 yields
        // {"status":"400","statusMsg":"执行成功"}.
        String result = "{";
        if(resultFlag > 0){    result += "\"status\":\"400\",\"statusMsg\":\"执行成功\"";  }
        else if(resultFlag == 0){    result += "\"status\":\"401\",\"statusMsg\":\"执行失败\"";  }
        else{    result += "\"status\":\"402\",\"statusMsg\":\"执行失败\"";  }
        result += "}";
        V8Array params = new V8Array(v8);
        params.push(result);
        callback.call(v8, params);
    }

    public void executeSqlWithParams(V8Object data, String sql, String params, V8Function callback){
        Object[] sqlParams = null;
        // Bind values arrive as one comma-separated string, and a null or empty string binds
        // nothing. There is no escaping, so a value containing a comma becomes two values.
        if(params!=null && !params.equals("")){
            String[] strarr =params.split(",");
            int len = strarr.length;
            if(len>0){
                sqlParams = new Object[len];
                for( int i =0 ; i < len ; i++){
                    int start_qu = strarr[i].indexOf("\"");
                    int end_qu = strarr[i].indexOf("'");
                    // A piece containing either quote anywhere loses its first and last
                    // characters, e.g. 'abc' becomes abc. Spaces around commas are kept, so "
                    // 'abc'" becomes "'abc".
                    if( start_qu >  -1 || end_qu> -1 ){
                        int strlen = strarr[i].length();
                        strarr[i] = strarr[i].substring(1,strlen - 1);
                    }
                    sqlParams[i] = strarr[i];
                }
            }
        }

        int resultFlag = mgr.executeUpdate(sql,sqlParams);
        String result = "{";
        if(resultFlag > 0){    result += "\"status\":\"400\",\"statusMsg\":\"执行成功\"";  }
        else if(resultFlag == 0){    result += "\"status\":\"401\",\"statusMsg\":\"执行失败\"";  }
        else{    result += "\"status\":\"402\",\"statusMsg\":\"执行失败\"";  }
        result += "}";
        V8Array fun_params = new V8Array(v8);
        fun_params.push(result);
        callback.call(v8, fun_params);
    }

    public void selectSql(V8Object data, String sql, V8Function callback){
        List resultFlag = mgr.query(sql);
        String result = "{";
        if(resultFlag != null){
            // The list's toString is rewritten into JSON by text replacement. E.g. [{a=1, b=2},
            // {a=3, b=4}] becomes [{"a":"1","b":"2"},{"a":"3","b":"4"}]. Every value becomes a
            // string, and keys or values containing commas, equals signs or braces corrupt the
            // output.
            if(resultFlag.size()>0){    result += "\"status\":\"400\",\"statusMsg\":\"执行成功\",\"data\":" + resultFlag.toString().replace(", ",",").replace("{","{\"").replace("=","\":\"").replace(",","\",\"").replace("}","\"}").replace("}\",\"","},"); }
            else{    result += "\"status\":\"400\",\"statusMsg\":\"执行成功\",\"data\":[]"; }
        }
        else{   result += "\"status\":\"402\",\"statusMsg\":\"执行失败\",\"data\":[]";   }
        result += "}";
        V8Array params = new V8Array(v8);
        params.push(result);
        callback.call(v8, params);
    }

    public void selectSqlWithParams(V8Object data, String sql, String params, V8Function callback){
        Object[] sqlParams = null;
        if(params!=null && !params.equals("")){
            String[] strarr =params.split(",");
            int len = strarr.length;
            if(len>0){
                sqlParams = new Object[len];
                for( int i =0 ; i < len ; i++){
                    // Unlike executeSqlWithParams, pieces are bound as they are, quotes and spaces
                    // included.
                    sqlParams[i] = strarr[i];
                }
            }
        }

        List resultFlag = mgr.query(sql,sqlParams);
        String result = "{";
        if(resultFlag != null){
            if(resultFlag.size()>0){    result += "\"status\":\"400\",\"statusMsg\":\"执行成功\",\"data\":" + resultFlag.toString().replace(", ",",").replace("{","{\"").replace("=","\":\"").replace(",","\",\"").replace("}","\"}").replace("}\",\"","},"); }
            else{    result += "\"status\":\"400\",\"statusMsg\":\"执行成功\",\"data\":[]"; }
        }
        else{   result += "\"status\":\"402\",\"statusMsg\":\"执行失败\",\"data\":[]";   }
        result += "}";
        V8Array fun_params = new V8Array(v8);
        fun_params.push(result);
        callback.call(v8, fun_params);
    }

}

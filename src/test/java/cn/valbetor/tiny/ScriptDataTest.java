/*
 * Runs scripts on a loaded page that use the page runtime's DataBase and Encrypt objects. The
 * page's put function writes each result into the value attribute of label a, which the tests
 * compare with the expected text after PageHost.run has idled the looper.
 */
package cn.valbetor.tiny;

import static org.junit.Assert.assertEquals;

import cn.valbetor.tiny.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * Page scripts' new DataBase(name) and new Encrypt(): the values their callbacks and methods give.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptDataTest {
	static final String PAGE = "<tml><head><script>"
			+ "function put(id,v){document.getElementById(id).setAttribute('value',''+v);}"
			+ "</script></head><body><label id=\"a\" value=\"\"/></body></tml>";

	@Test
	public void dataBaseGivesStatusAndRowsAsJson() throws Exception {
		PageHost page = PageHost.load("data/db.tml", PAGE);
		// Each of the six calls pushes one callback result into out, in call order, so the lines
		// of the joined text match the statements one to one. The last two use a table that was
		// never created.
		page.run("var db=new DataBase('t.db'),out=[];function cb(r){out.push(r);}"
				+ "db.executeSql('create table p(id integer, name text)',cb);"
				+ "db.executeSqlWithParams('insert into p values(?,?)','1,\"Ann\"',cb);"
				+ "db.selectSqlWithParams('select * from p where id=?','1',cb);"
				+ "db.selectSql('select * from p where id=2',cb);"
				+ "db.selectSql('select * from none',cb);"
				+ "db.executeSql('insert into none values(1)',cb);"
				+ "put('a',out.join('\\n'))");
		String ok = "{\"status\":\"400\",\"statusMsg\":\"执行成功\"";
		String failed = "{\"status\":\"402\",\"statusMsg\":\"执行失败\"";
		// Statements that ran give status 400 and the two on the missing table give 402. Selects
		// add a data array even when it is empty or the select failed, while executes add none.
		assertEquals(ok + "}\n" + ok + "}\n"
				+ ok + ",\"data\":[{\"id\":\"1\",\"name\":\"Ann\"}]}\n"
				+ ok + ",\"data\":[]}\n"
				+ failed + ",\"data\":[]}\n"
				+ failed + "}", page.byId("a").getAttribute("value"));
	}

	@Test
	public void encryptRoundTrips() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair kp = g.generateKeyPair();
		String pub = Base64.encode(kp.getPublic().getEncoded());
		String pri = Base64.encode(kp.getPrivate().getEncoded());
		PageHost page = PageHost.load("data/enc.tml", PAGE);
		// k has 24 characters, the length of a three-key 3DES key. Array(31).join('long text ')
		// gives 30 copies of a 10-character string, 300 characters, which is the length expected
		// back from the RSA round trip.
		page.run("var e=new Encrypt(),k='0123456789abcdefghijklmn',pub='" + pub + "',pri='" + pri + "';"
				+ "var des=e.threeDesEncode('Tiny page',k),sig=e.rsaSign('signed',pri);"
				+ "put('a',[e.md5('abc'),e.base64Encode('hi'),e.base64Decode('aGk='),des,e.threeDesDecode(des,k),"
				+ "e.rsaDecode(e.rsaEncode('rsa text',pub),pri),e.rsaDecode(e.rsaEncode(Array(31).join('long text '),pub),pri).length,e.rsaVerify(e.base64Encode('signed'),pub,sig),"
				+ "e.rsaVerify(e.base64Encode('other'),pub,sig),e.urlEncode('a b&c'),e.urlDecode('a+b%26c'),"
				+ "e.threeDesEncode('x','short')].join(';'))");
		// The text ends with ';' and nothing after it, so the last call, threeDesEncode with the
		// five-character key 'short', gives an empty string.
		assertEquals("900150983cd24fb0d6963f7d28e17f72;aGk=;hi;DsjESfaa/jH0OAxK/K+LJg==;Tiny page;rsa text;300;true;false;"
				+ "a+b%26c;a b&c;", page.byId("a").getAttribute("value"));
	}
}

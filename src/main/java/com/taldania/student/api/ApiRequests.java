/*
 * Builds a new ApiRequest for each server endpoint; every static factory sets a URL from the table
 * below, an isPost flag, a numeric request code and an ordered list of form parameters. Most
 * factories also add a token, the MD5 of chosen parameter values joined with "#" and "@" around
 * either the literal salt text or GradeConfig.tokenSalt, and many add a generated key that goes
 * into both the parameters and the token. The receiver can then rebuild the hash from the
 * submitted fields. The factories read only the static URL fields and do not depend on each
 * other's calls; submitAnswerRequest is the one that may also fill fileParams.
 */
package com.taldania.student.api;

import com.taldania.student.model.Material;
import com.taldania.student.model.Order;
import com.taldania.student.util.GradeConfig;
import com.taldania.student.util.StringUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class ApiRequests {

	/**
	 * The system property "iask.server" is read once, when the class initializes; the URL fields
	 * below are concatenated at that moment, so setting the property or reassigning baseUrl
	 * afterwards does not change them.
	 */
	public static String baseUrl = System.getProperty("iask.server", "https://api.example/");
	private static String loginUrl = baseUrl + "service/login.php";
	private static String checkMobileUrl = baseUrl + "service/check_mobile.php";
	private static String checkVcodeUrl = baseUrl + "service/check_vcode.php";
	private static String sendVcodeUrl = baseUrl + "service/send_vcode.php";
	private static String registerUrl = baseUrl + "service/register.php";
	private static String qlistUrl = baseUrl + "service/qlist.php";
	private static String submitAnswerUrl = baseUrl + "service/submit.php";
	private static String setGradeUrl = baseUrl + "service/set_grade.php";
	private static String scoreUrl = baseUrl + "service/score.php";
	private static String inviteUrl = baseUrl + "service/invite.php";
	/**
	 * Resolves to the same path as submitAnswerUrl; the two factories that use them differ in
	 * parameters and request code.
	 */
	private static String submitTextUrl = baseUrl + "service/submit.php";
	public static String userFeeUrl = baseUrl + "service/user_fee.php";
	public static String payUrl = baseUrl + "alipay/pay.php";
	public static String feeListUrl = baseUrl + "service/feelist.php";
	public static String deleteUrl = baseUrl + "service/delete.php";
	private static String sdetailUrl = baseUrl + "service/sdetail.php";
	private static String qdetailUrl = baseUrl + "service/qdetail.php";
	private static String nodeUrl = baseUrl + "service/node.php";
	/**
	 * Same path as qdetailUrl; qdetailByIdRequest reaches it with a fixed sid of "0" and an extra
	 * "id" parameter.
	 */
	private static String qdetailByIdUrl = baseUrl + "service/qdetail.php";
	private static String validMobileUrl = baseUrl + "service/valid_mobile.php";
	private static String changePwdUrl = baseUrl + "service/change_pwd.php";
	private static String resetPwdUrl = baseUrl + "service/reset_pwd.php";
	private static String sampleUrl = baseUrl + "service/sample.php";
	/**
	 * Uses the same property as baseUrl but a different default host and no "service/" segment;
	 * when the property is set, both groups of URLs share that host.
	 */
	private static String questionUrl = System.getProperty("iask.server", "http://partner.example/") + "question.php";
	private static String questionFinishUrl = System.getProperty("iask.server", "http://partner.example/") + "question_finish.php";

	/**
	 * GET request. The token is md5(key + salt literal + "#" + qid + "#" + sid); for key "4821",
	 * qid 12 and sid "s9" the hashed text is "4821", then the salt literal, then "#12#s9".
	 */
	public static ApiRequest sdetailRequest(int qid, String sid) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.isPost = false;
		apiRequest.isDownload = false;
		apiRequest.hasFile = false;

		apiRequest.url = sdetailUrl;
		// qdetailRequest uses the same request code 18.
		apiRequest.requestCode = 18;

		ArrayList<NameValuePair> values;
		values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("qid", String.valueOf(qid)));
		values.add(new BasicNameValuePair("sid", sid));
		// The key travels as its own parameter and is also hashed into the token, so the receiver
		// can recompute the token from what it was sent.
		String key = StringUtils.generateRandomDigits();
		values.add(new BasicNameValuePair("key", key));
		String token = StringUtils.md5(key + "@YOUR_SALT#" + qid + "#"
				+ sid);
		values.add(new BasicNameValuePair("token", token));

		apiRequest.params = values;
		return apiRequest;
	}
	
	/**
	 * GET request. String.valueOf on a null uid yields "null", and the token concatenation yields
	 * the same text, so parameter and token stay consistent.
	 */
	public static ApiRequest qdetailRequest(int qid, String sid, String uid) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.isPost = false;
		apiRequest.isDownload = false;
		apiRequest.hasFile = false;

		apiRequest.url = qdetailUrl;
		apiRequest.requestCode = 18;

		ArrayList<NameValuePair> values;
		values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("qid", String.valueOf(qid)));
		values.add(new BasicNameValuePair("uid", String.valueOf(uid)));
		values.add(new BasicNameValuePair("sid", sid));
		String key = StringUtils.generateRandomDigits();
		values.add(new BasicNameValuePair("key", key));
		// Hashed layout is uid#key@tokenSalt#qid#sid; for uid "7", key "4821", qid 12, sid "s9"
		// that is "7#4821@" + tokenSalt + "#12#s9".
		String token = StringUtils.md5(uid + "#" + key + "@"
				+ GradeConfig.tokenSalt + "#" + qid + "#" + sid);
		values.add(new BasicNameValuePair("token", token));
		
		apiRequest.params = values;
		return apiRequest;
	}
	
	
	/**
	 * GET request without a key, so the token depends only on the mobile: the same number always
	 * produces the same token.
	 */
	public static ApiRequest checkMobileRequest(String mobile) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = checkMobileUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload = false;
		apiRequest.requestCode = 2;

		apiRequest.isPost =false;

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("mobile", mobile));
		String token = StringUtils.md5(mobile + "@YOUR_SALT");
		values.add(new BasicNameValuePair("token", token));
		apiRequest.params = values;

		return apiRequest;
	}

	/**
	 * POST request. The comment text is sent under the name "context" and is not part of the
	 * token, which covers uid#score#qid@tokenSalt only.
	 */
	public static ApiRequest scoreRequest(String uid, int qid, String score, String comment) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = scoreUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload = false;
		apiRequest.requestCode = 9;
		apiRequest.isPost = true;

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("uid", uid));
		values.add(new BasicNameValuePair("qid", String.valueOf(qid)));
		values.add(new BasicNameValuePair("context", comment));
		values.add(new BasicNameValuePair("score", score));
		String token = StringUtils.md5(uid+ "#" + score + "#" + qid + "@" + GradeConfig.tokenSalt);
		values.add(new BasicNameValuePair("token", token));
		apiRequest.params = values;

		return apiRequest;
	}

	/**
	 * POST request built from an Order; the order's material must be non-null, since both its id
	 * and its type and content are read from it.
	 */
	public static ApiRequest submitAnswerRequest(String uid, Order order) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = submitAnswerUrl;
		apiRequest.isDownload = false;
		apiRequest.isPost = true;
		apiRequest.requestCode = 7;


		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		String node = order.getNode();
		values.add(new BasicNameValuePair("uid", uid));
		values.add(new BasicNameValuePair("node", node));
		values.add(new BasicNameValuePair("qid", String.valueOf(order.getMaterial().getId())));
		values.add(new BasicNameValuePair("type", String.valueOf(order.getType())));
		values.add(new BasicNameValuePair("grade", order.getGrade()));
		// A positive order id is sent as "pid"; zero or negative sends an empty "pid", so the
		// field is present in either case.
		if (order.getOrderId() > 0) {
			values.add(new BasicNameValuePair("pid", String.valueOf(order.getOrderId())));
		} else {
			values.add(new BasicNameValuePair("pid", ""));
		}
		values.add(new BasicNameValuePair("fee", order.getFee()));
		values.add(new BasicNameValuePair("node", node));

		// text goes with the normal parameters, audio and images are uploaded as files
		Material material = order.getMaterial();
		int type = material.getType();
		// Type 1 sends the content inline as "txt"; type 2 puts it in fileParams under "audio" and
		// type 3 under "img[]", with hasFile set to mark that fileParams is filled. Any other type
		// leaves hasFile at its default false, fileParams null and no content parameter.
		switch (type) {
		case 1:
			apiRequest.hasFile = false;
			values.add(new BasicNameValuePair("txt", material.getContent()));
			break;
		case 2:
			apiRequest.hasFile = true;
			ArrayList<NameValuePair> audio = new ArrayList<NameValuePair>();
			audio.add(new BasicNameValuePair("audio", material.getContent()));
			apiRequest.fileParams = audio;
			break;
		case 3:
			apiRequest.hasFile = true;
			ArrayList<NameValuePair> images = new ArrayList<NameValuePair>();
			images.add(new BasicNameValuePair("img[]", material.getContent()));
			apiRequest.fileParams = images;
			break;
		}

		// The token covers only uid, key and node (uid#key@tokenSalt#node); qid, type, grade, pid,
		// fee and the content are not part of it.
		String key = StringUtils.generateRandomDigits();
		values.add(new BasicNameValuePair("key", key));
		String token = StringUtils.md5(uid + "#" + key + "@"
				+ GradeConfig.tokenSalt + "#" + node);
		values.add(new BasicNameValuePair("token", token));

		apiRequest.params = values;
		return apiRequest;
	}

	/**
	 * POST request. The action is sent as "type" and closes the token: mobile#key, then the salt
	 * literal, then "#" + action.
	 */
	public static ApiRequest sendVcodeRequest(String mobile, String action) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = sendVcodeUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload = false;
		apiRequest.requestCode = 4;
		apiRequest.isPost = true;

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("type", action));
		values.add(new BasicNameValuePair("mobile", mobile));
		String key = StringUtils.generateRandomDigits();
		values.add(new BasicNameValuePair("key", key));
		String token = StringUtils.md5(mobile + "#" + key + "@YOUR_SALT#" + action);
		values.add(new BasicNameValuePair("token", token));
		apiRequest.params = values;
		return apiRequest;
	}

	/**
	 * POST request. The uid parameter is always sent, even when empty; the token is mobile + salt
	 * literal + "#" + password, and when StringUtils.isEmpty reports uid as non-empty the hashed
	 * text is prefixed with uid + "#".
	 */
	public static ApiRequest loginRequest(String mobile, String password, String uid) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = loginUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload = false;
		apiRequest.requestCode = 1;
		apiRequest.isPost = true;

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("mobile", mobile));
		values.add(new BasicNameValuePair("passwd", password));
		values.add(new BasicNameValuePair("uid", uid));
		String token = StringUtils.md5(mobile + "@YOUR_SALT#" + password);
		if (!StringUtils.isEmpty(uid)) {
			token = StringUtils.md5(uid + "#" + mobile + "@YOUR_SALT#" + password);
		}
		values.add(new BasicNameValuePair("token", token));
		apiRequest.params = values;

		return apiRequest;
	}

	/**
	 * POST to questionUrl with request code 100; no key and no token, and all four values are sent
	 * exactly as passed.
	 */
	public static ApiRequest questionRequest(String sid, String qid, String fee, String node) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = questionUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload = false;
		apiRequest.requestCode = 100;
		apiRequest.isPost = true;

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("sid", sid));
		values.add(new BasicNameValuePair("qid", qid));
		values.add(new BasicNameValuePair("fee", fee));
		values.add(new BasicNameValuePair("node", node));

		apiRequest.params = values;
		return apiRequest;
	}

	/**
	 * POST request. Here the key comes last in the hashed text: uid@tokenSalt#key.
	 */
	public static ApiRequest userFeeRequest(String uid) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = userFeeUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload = false;
		apiRequest.requestCode = 14;
		apiRequest.isPost = true;

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("uid", uid));
		String key = StringUtils.generateRandomDigits();
		values.add(new BasicNameValuePair("key", key));
		String token = StringUtils.md5(uid + "@"
				+ GradeConfig.tokenSalt + "#" + key);
		values.add(new BasicNameValuePair("token", token));

		apiRequest.params = values;
		return apiRequest;
	}

	/**
	 * GET request. The page is sent as "pnum"; the token is uid#key#page@tokenSalt, so for uid
	 * "7", key "4821", page "2" it hashes "7#4821#2@" + tokenSalt.
	 */
	public static ApiRequest qlistRequest(String uid, String page) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = qlistUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload = false;
		apiRequest.requestCode = 6;
		apiRequest.isPost = false;

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("uid", uid));
		values.add(new BasicNameValuePair("pnum", page));
		String key = StringUtils.generateRandomDigits();
		values.add(new BasicNameValuePair("key", key));
		String token = StringUtils.md5(uid + "#" + key + "#"
				+ page + "@" + GradeConfig.tokenSalt);
		values.add(new BasicNameValuePair("token", token));

		apiRequest.params = values;
		return apiRequest;
	}

	/**
	 * GET request without a key; the token mirrors sendVcodeRequest with the vcode in the key's
	 * place: mobile#vcode, salt literal, "#" + action.
	 */
	public static ApiRequest checkVcodeRequest(String mobile, String vcode, String action) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = checkVcodeUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload = false;
		apiRequest.requestCode = 3;
		apiRequest.isPost =false;

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("type", action));
		values.add(new BasicNameValuePair("mobile", mobile));
		values.add(new BasicNameValuePair("vcode", vcode));
		String token = StringUtils.md5(mobile + "#" + vcode + "@YOUR_SALT#" + action);
		values.add(new BasicNameValuePair("token", token));
		apiRequest.params = values;

		return apiRequest;
	}

	/**
	 * GET request; the token is uid#key@tokenSalt.
	 */
	public static ApiRequest feeListRequest(String uid) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = feeListUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload = false;
		apiRequest.requestCode = 16;
		apiRequest.isPost = false;

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		String key = StringUtils.generateRandomDigits();
		values.add(new BasicNameValuePair("uid", uid));
		values.add(new BasicNameValuePair("key", key));
		String token = StringUtils.md5(uid + "#" + key + "@"
				+ GradeConfig.tokenSalt);
		values.add(new BasicNameValuePair("token", token));
		apiRequest.params = values;

		return apiRequest;
	}

	/**
	 * GET request. Its parameters and token layout (uid#key#grade@tokenSalt) match nodeRequest;
	 * only the URL and request code 8 differ.
	 */
	public static ApiRequest setGradeRequest(String uid, String grade) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = setGradeUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload = false;
		apiRequest.isPost = false;
		apiRequest.requestCode = 8;

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("uid", uid));
		values.add(new BasicNameValuePair("grade", grade));
		String key = StringUtils.generateRandomDigits();
		values.add(new BasicNameValuePair("key", key));
		String token = StringUtils.md5(uid + "#" + key + "#"
				+ grade + "@" + GradeConfig.tokenSalt);
		values.add(new BasicNameValuePair("token", token));
		apiRequest.params = values;

		return apiRequest;
	}

	/**
	 * POST request without a key; the token is mobile#pwd#grade followed by the salt literal, and
	 * the password is also sent as its own parameter.
	 */
	public static ApiRequest registerRequest(String mobile, String pwd, String grade) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = registerUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload = false;

		apiRequest.isPost =true;
		apiRequest.requestCode = 5;

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("mobile", mobile));
		values.add(new BasicNameValuePair("passwd", pwd));
		values.add(new BasicNameValuePair("grade", grade));
		String token = StringUtils.md5(mobile + "#" + pwd + "#" + grade + "@YOUR_SALT");
		values.add(new BasicNameValuePair("token", token));
		apiRequest.params = values;

		return apiRequest;
	}

	/**
	 * Same parameters and token as checkMobileRequest; only the URL and request code 21 differ.
	 */
	public static ApiRequest validMobileRequest(String mobile) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = validMobileUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload = false;
		apiRequest.isPost =false;
		apiRequest.requestCode = 21;

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("mobile", mobile));
		String token = StringUtils.md5(mobile + "@YOUR_SALT");
		values.add(new BasicNameValuePair("token", token));
		apiRequest.params = values;
		
		return apiRequest;
	}

	/**
	 * POST request. The mobiles string is sent under "mobile", and the token is built from
	 * mobiles#key@tokenSalt, without the uid.
	 */
	public static ApiRequest inviteRequest(String uid, String mobiles) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = inviteUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload = false;
		apiRequest.requestCode = 10;
		apiRequest.isPost = true;

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("uid", uid));
		values.add(new BasicNameValuePair("mobile", mobiles));
		String key = StringUtils.generateRandomDigits();
		values.add(new BasicNameValuePair("key", key));
		String token = StringUtils.md5(mobiles + "#" + key
				+ "@" + GradeConfig.tokenSalt);
		values.add(new BasicNameValuePair("token", token));
		apiRequest.params = values;

		return apiRequest;
	}

	/**
	 * GET request. sid is fixed to "0" both as a parameter and as the last token segment
	 * (uid#key@tokenSalt#qid#0); the "id" parameter is not in the token.
	 */
	public static ApiRequest qdetailByIdRequest(String id, String qid, String uid) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = qdetailByIdUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload = false;
		apiRequest.isPost = false;
		apiRequest.requestCode = 20;

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("qid", qid));
		values.add(new BasicNameValuePair("id", id));
		values.add(new BasicNameValuePair("sid", "0"));
		values.add(new BasicNameValuePair("uid", uid));
		String key = StringUtils.generateRandomDigits();
		values.add(new BasicNameValuePair("key", key));
		String token = StringUtils.md5(uid + "#" + key
				+ "@" + GradeConfig.tokenSalt + "#"
				+ qid + "#" + "0");
		values.add(new BasicNameValuePair("token", token));
		apiRequest.params = values;

		return apiRequest;
	}

	public static ApiRequest submitTextRequest(String uid, String txt) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = submitTextUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload = false;
		apiRequest.isPost = true;
		apiRequest.requestCode = 11;

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		// Type is fixed to "3" for this endpoint; the txt value is sent but not included in the
		// token, which is uid#key@tokenSalt.
		values.add(new BasicNameValuePair("type", String.valueOf(3)));
		values.add(new BasicNameValuePair("txt", txt));
		values.add(new BasicNameValuePair("uid", uid));
		String key = StringUtils.generateRandomDigits();
		values.add(new BasicNameValuePair("key", key));
		String token = StringUtils.md5(uid + "#" + key
				+ "@" + GradeConfig.tokenSalt);
		values.add(new BasicNameValuePair("token", token));
		apiRequest.params = values;
		return apiRequest;
	}

	/**
	 * POST request. The new password is sent as "pwd"; the token is mobile#vcode#password, the
	 * salt literal, then "#" + key.
	 */
	public static ApiRequest changePwdRequest(String mobile,
			String vcode, String password) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = changePwdUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload = false;
		apiRequest.isPost = true;
		apiRequest.requestCode = 22;

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("mobile", mobile));
		values.add(new BasicNameValuePair("pwd", password));
		values.add(new BasicNameValuePair("vcode", vcode));
		String key = StringUtils.generateRandomDigits();
		values.add(new BasicNameValuePair("key", key));
		String token = StringUtils.md5(mobile + "#" + vcode + "#" + password + "@YOUR_SALT#" + key);
		values.add(new BasicNameValuePair("token", token));
		apiRequest.params = values;

		return apiRequest;
	}

	/**
	 * POST request without a key; the second argument is sent as "fee" and the token is uid#fee
	 * followed by the salt literal.
	 */
	public static ApiRequest payRequest(String uid, String feiyong) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = payUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload = false;
		apiRequest.requestCode = 15;
		apiRequest.isPost = true;

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("uid", uid));
		values.add(new BasicNameValuePair("fee", feiyong));
		String token = StringUtils.md5(uid + "#" + feiyong + "@YOUR_SALT");
		values.add(new BasicNameValuePair("token", token));
		apiRequest.params = values;

		return apiRequest;
	}

	/**
	 * POST request; the token is uid#mobile#password@tokenSalt#key, with the key appended last.
	 */
	public static ApiRequest resetPwdRequest(String mobile, String password,
			String uid) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = resetPwdUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload = false;
		apiRequest.isPost = true;
		apiRequest.requestCode = 23;

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("uid", uid));
		values.add(new BasicNameValuePair("mobile", mobile));
		values.add(new BasicNameValuePair("pwd", password));

		String key = StringUtils.generateRandomDigits();
		values.add(new BasicNameValuePair("key", key));
		String token = StringUtils.md5(uid + "#" + mobile + "#" + password
				+ "@" + GradeConfig.tokenSalt + "#" + key);
		values.add(new BasicNameValuePair("token", token));
		apiRequest.params = values;

		return apiRequest;
	}

	/**
	 * POST request; the token is uid#qid@tokenSalt#key.
	 */
	public static ApiRequest deleteRequest(String uid, String qid) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = deleteUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload = false;
		apiRequest.requestCode = 17;
		apiRequest.isPost = true;

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("uid", uid));
		values.add(new BasicNameValuePair("qid", qid));

		String key = StringUtils.generateRandomDigits();
		values.add(new BasicNameValuePair("key", key));
		String token = StringUtils.md5(uid + "#" + qid
				+ "@" + GradeConfig.tokenSalt + "#" + key);
		values.add(new BasicNameValuePair("token", token));
		apiRequest.params = values;

		return apiRequest;
	}

	/**
	 * Arguments arrive as (grade, uid) but are added as uid then grade; the token is
	 * uid#key#grade@tokenSalt.
	 */
	public static ApiRequest nodeRequest(String grade, String uid) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = nodeUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload =false;
		apiRequest.isPost =false;

		apiRequest.requestCode = 19;

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("uid", uid));
		values.add(new BasicNameValuePair("grade", grade));

		String key = StringUtils.generateRandomDigits();
		values.add(new BasicNameValuePair("key", key));
		String token = StringUtils.md5(uid + "#" + key + "#" + grade
				+ "@" + GradeConfig.tokenSalt);
		values.add(new BasicNameValuePair("token", token));

		apiRequest.params = values;

		return apiRequest;
	}

	/**
	 * GET request carrying only a key and a token, the token being the key followed by the salt
	 * literal.
	 */
	public static ApiRequest sampleRequest() {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = sampleUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload = false;
		apiRequest.isPost = false;
		apiRequest.requestCode = 24;
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		String key = StringUtils.generateRandomDigits();
		values.add(new BasicNameValuePair("key", key));
		String token = StringUtils.md5(key + "@YOUR_SALT");

		values.add(new BasicNameValuePair("token", token));
		apiRequest.params = values;
		return apiRequest;
	}

	/**
	 * POST to questionFinishUrl with request code 101; like questionRequest it carries no key and
	 * no token.
	 */
	public static ApiRequest questionFinishRequest(String qid, String tid) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = questionFinishUrl;
		apiRequest.hasFile = false;
		apiRequest.isDownload = false;
		apiRequest.requestCode = 101;
		apiRequest.isPost = true;

		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("qid", qid));
		values.add(new BasicNameValuePair("tid", tid));

		apiRequest.params = values;
		return apiRequest;
	}

}

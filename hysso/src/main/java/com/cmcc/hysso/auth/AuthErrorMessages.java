/*
 * Turns a numeric authentication result code into a fixed English message through one static
 * switch, so callers need no instance and no setup before calling it. The cases are laid out in
 * blocks by leading digits (1021xx to 1023xx, 1031xx to 1039xx, 1041xx to 1042xx), and any code
 * without a case gets a generic fallback text. Several codes share one text, so a returned string
 * cannot always be traced back to a single code.
 */
package com.cmcc.hysso.auth;

/**
 * Holds no state; its single static method can be called from any thread without coordination,
 * since it only reads its argument and returns string literals.
 */
public class AuthErrorMessages {
	
	// Message of error code
	public static String getErrorMessage(int code) {
		// This null start value is never returned: every case, default included, assigns a string
		// before its break, so the method always returns a non-null message.
		String message = null;
		// Matching is by exact int equality. The order of cases has no effect because each one
		// ends in break and Java rejects duplicate labels, so each listed code has exactly one
		// text. Values inside a block that have no case, such as 102302 or 103134, fall to
		// default.
		switch (code) {
		case 102101:
			message = "Network unavailable";
			break;
		// 102102 shares "Network exception" with 102220, 102221, 102222 and 102223, so the text
		// cannot tell these five codes apart. Keep the numeric code alongside the message wherever
		// the difference matters.
		case 102102:
			message = "Network exception";
			break;
		case 102203:
			message = "Invalid params";
			break;
		// Gives the same text as 103104 further down, so the two codes look alike to a user even
		// though they sit in different blocks.
		case 102205:
			message = "Login type unsupported";
			break;
		case 102202:
			message = "Validating app sign failed";
			break;
		case 102201:
			message = "Auto login failed, please login manually";
			break;
		case 102204:
			message = "Getting token, please wait";
			break;
		case 102206:
			message = "Selected user not cached";
			break;
		case 102207:
			message = "SIP app can't select login type";
			break;
		case 102208:
			message = "Send DataSMS failed";
			break;
		case 102209:
			message = "App password don't exist";
			break;
		case 102210:
			message = "SIP app can't use non-master phone number to login";
			break;
		case 102220:
			message = "Network exception";
			break;
		case 102221:
			message = "Network exception";
			break;
		case 102222:
			message = "Network exception";
			break;
		case 102223:
			message = "Network exception";
			break;
		case 102224:
			message = "sdk not compact with ssoservice";
			break;
		case 102300:
			message = "Double SIM phone, Please supply SIM choose UI";
			break;
		case 102301:
			message = "Login is canceled";
			break;
		case 102303:
			message = "Get local sso url failed";
			break;
			
		// In the 1031xx block several texts repeat: 103103 and 103118 give the same username text,
		// 103122 and 103128 both give the btid text, 103133 matches 103311, and 103135 matches
		// 104104.
		case 103101:
			message = "App sign validation failed";
			break;
		case 103102:
			message = "App sign authentication failed";
			break;
		case 103103:
			message = "Username dosn't exist";
			break;
		case 103104:
			message = "Login type unsupported";
			break;
		case 103105:
			message = "Incorrect password";
			break;
		case 103106:
			message = "Incorrect Username";
			break;
		case 103107:
			message = "Random already exist";
			break;
		case 103108:
			message = "Incorrect SMS code";
			break;
		case 103109:
			message = "SMS code out of date";
			break;
		case 103110:
			message = "Random number not same";
			break;
		case 103111:
			message = "Invalid wap gateway ip address";
			break;
		case 103112:
			message = "Request error";
			break;
		case 103113:
			message = "Token validation failed";
			break;
		case 103114:
			message = "ks out of date";
			break;
		case 103115:
			message = "ks dosn't exist";
			break;
		case 103116:
			message = "sqn dosn't match";
			break;
		case 103117:
			message = "mac Exception";
			break;
		case 103118:
			message = "Username dosn't exist";
			break;
		case 103119:
			message = "APPID not exist";
			break;
		case 103120:
			message = "Clientauth not exist";
			break;
		case 103121:
			message = "passid not exist";
			break;
		case 103122:
			message = "btid not exist";
			break;
		case 103123:
			message = "redisinfo not exist";
			break;
		case 103124:
			message = "ksnaf is not same";
			break;
		case 103125:
			message = "Invalid phone number format";
			break;
		case 103126:
			message = "Phone number not exist";
			break;
		case 103127:
			// The colon in this text is a full-width character, not ASCII, as are the parentheses
			// in 103303 to 103307. Code that compares these strings byte by byte, or writes them
			// out in a non-Unicode encoding, has to allow for that.
			message = "Certificate：Too old version";
			break;	
		case 103128:
			message = "btid not exist";
			break;
		case 103129:
			message = "busiType invalid";
			break;
		case 103130:
			message = "New password shouldn't be same with the old one";
			break;
		case 103131:
			message = "Password is too simple";
			break;
		case 103132:
			message = "User register failed";
			break;
		case 103133:
			message = "Invalid sourceid";
			break;
		case 103135:
			message = "Invalid nickname";
			break;
		case 103136:
			message = "Invalid username";
			break;
		case 103137:
			message = "validated Token is generated from other platform";
			break;	
		// 103200 reports that no update is needed rather than a failure, so getting a message back
		// from this method does not by itself mean that something went wrong.
		case 103200:
			message = "KS is validated No need updateks";
			break;
		case 103201:
			message = "SSO Database error";
			break;
		case 103202:
			message = "Server decrypt failed";
			break;
		case 103203:
			message = "Please get SMS code first";
			break;
		case 103204:
			message = "Random number dosn't exist";
			break;
		case 103205:
			message = "Server internal error";
			break;
		case 103206:
			message = "Encryptor exception";
			break;
		case 103207:
			message = "Call rpc to send SMS failed";
			break;
		case 103208:
			message = "Call third party interface failed";
			break;
		case 103209:
			message = "Synchronizing app password failed";
			break;
		case 103210:
			message = "Change password failed";
			break;	
		case 103211:
			message = "Other error";
			break;
		case 103212:
			message = "Incorrect username or password";
			break;
		case 103213:
			message = "Old password out of date";
			break;
		// The numbering jumps from 103213 to 103265; every code in between gets "Unknown ERROR".
		case 103265:
			message = "User already exist";
			break;
		case 103266:
			message = "Invalid password format";
			break;
		case 103270:
			message = "Random token timeout";
			break;
		case 103271:
			message = "Random token error";
			break;
		case 103272:
			message = "Random token no exist";
			break;

			
		// 103300 maps to a success text, while the other 1033xx cases, through 103399, describe
		// failures. A caller that treats every code passed in here as an error would show this
		// success as one.
		case 103300:
			message = "SIP SUCCESS";
			break;
		case 103301:
			message = "SIP token check failed";
			break;
		case 103302:
			message = "SIP username already exist";
			break;
		case 103303:
			message = "SIP Username dosn't exist（Getting app password）";
			break;
		case 103304:
			message = "SIP Username dosn't exist（Logging off）";
			break;
		case 103305:
			message = "SIP Invalid register username";
			break;
		case 103306:
			message = "SIP Please input username（Getting app password）";
			break;
		case 103307:
			message = "SIP Please input username（Logging off）";
			break;
		case 103308:
			message = "SIP Incorrect phone number";
			break;
		case 103309:
			message = "SIP opertype is empty";
			break;
		case 103310:
			message = "SIP sourceid dosn't exist";
			break;
		case 103311:
			message = "Invalid sourceid";
			break;
		case 103312:
			message = "SIP btid dosn't exist";
			break;
		case 103313:
			message = "ip ks dosn't exist";
			break;
		case 103399:
			message = "SIP sys ERROR";
			break;

		// The 1034xx cases run without gaps from 103400 to 103414; 103415 and above fall to
		// default.
		case 103400:
			message = "authorization is null";
			break;
		case 103401:
			message = "empty signature param";
			break;
		case 103402:
			message = "invalid authway";
			break;
		case 103403:
			message = "Auto register failed";
			break;
		case 103404:
			message = "Encrypt failed";
			break;
		case 103405:
			message = "Datasms msisdn is empty";
			break;
		case 103406:
			message = "Datasms content is empty";
			break;
		case 103407:
			message = "Sourceid, apppackage, sign has been registed";
			break;
		case 103408:
			message = "Sourceid registing reaches the limit";
			break;
		case 103409:
			message = "query is empty";
			break;
		case 103410:
			message = "invalid mac";
			break;
		case 103411:
			message = "invalid qurey";
			break;
		case 103412:
			message = "invalid request";
			break;
		case 103413:
			message = "System runtime error";
			break;
		case 103414:
			message = "Parameter validating Exception";
			break;

		// The four locked-user cases differ only in the operation that was refused, in the order
		// register, change password, reset password, login.
		case 103500:
			message = "Register failed, this user is locked";
			break;
		case 103501:
			message = "Change password failed, this user is locked";
			break;
		case 103502:
			message = "Reset password failed, this user is locked";
			break;
		case 103503:
			message = "Login failed, this user is locked";
			break;
		
		case 103801:
			message = "AOI TOKEN invalid phone number";
			break;
		// In the 1038xx block, 103804 and 103808 describe progress (confirmed, waiting for the
		// user) rather than errors, so they need the same care as 103300.
		case 103802:
			message = "AOI TOKEN phone number not registered";
			break;
		case 103803:
			message = "AOI TOKEN request out of time";
			break;
		case 103804:
			message = "AOI TOKEN login confirmed";
			break;
		case 103805:
			message = "AOI TOKEN login is canceled";
			break;
		case 103806:
			message = "AOI TOKEN invalid sourceid";
			break;
		case 103807:
			message = "AOI user is offline ";
			break;
		case 103808:
			message = "AOI SMS sended, waiting for user confirm";
			break;
		case 103809:
			message = "AOI send SMS failed";
			break;
		case 103899:
			message = "AOI TOKEN unknown error";
			break;
		case 103906:
			message = "Server migrated";
			break;

//		access restful webservice error
		case 104101:
			// This block skips 104116 to 104119 and everything from 104123 to 104198; those codes
			// get the default text.
			message = "Invalid Passid";
			break;
		case 104102:
			message = "Invalid phone number";
			break;
		case 104103:
			message = "Invalid mail address";
			break;
		case 104104:
			message = "Invalid nickname";
			break;
		case 104105:
			message = "Invalid Authen type";
			break;
		case 104106:
			message = "Invalid encrypt algrithm description";
			break;
		case 104107:
			message = "Invalid SIM authen type";
			break;
		case 104108:
			message = "Invalid text format";
			break;
		case 104109:
			message = "Invalid operation type";
			break;
		case 104110:
			message = "Transaction id ERROR";
			break;
		case 104111:
			message = "Invalid SIM authen result";
			break;
		case 104112:
			message = "Invalid url";
			break;	
		case 104113:
			message = "Invalid verification type";
			break;
		case 104114:
			message = "Invalid rest type";
			break;
		case 104115:
			message = "Invalid token format";
			break;
		case 104120:
			message = "Invalid requst header";
			break;
		case 104121:
			message = "SIM authen SMS content too long";
			break;
		case 104122:
			message = "SIM authen, abnormal phone state";
			break;
		// 104199 and 103211 are the only catch-all texts for their groups; codes with no case at
		// all still go to default rather than here.
		case 104199:
			message = "Other http message error";
			break;	
		case 104201:
			message = "Token out of date OR invalid";
			break;	
		case 104202:
			message = "User is offline";
			break;	
		case 104203:
			message = "SIM card dosn't support this operation";
			break;	
		case 104204:
			message = "User alread exist";
			break;	
		case 104205:
			message = "Password protection not set";
			break;	
		case 104206:
			message = "Password Protection question invalid";
			break;	
		case 104207:
			// The limit of three stated here exists only as message text; this method does not
			// check or enforce any count.
			message = "More than 3 Password Protection questions";
			break;	
		case 104208:
			message = "Password Protection question number not exist";
			break;	
		case 104209:
			message = "Password validating failed";
			break;	
		case 104210:
			message = "Send confirm SMS failed";
			break;	
		case 104211:
			message = "Send confirm Email failed";
			break;	
		case 104212:
			message = "Invalid validation code";
			break;	
		case 104213:
			message = "Invalid password format";
			break;	
			
		// 104213 above gives the same text as 103266, so a password format message can come from
		// either the 1032xx or the 1042xx range.
		case 104214:
			message = "Custom service password validating failed";
			break;	
		case 104215:
			message = "Implicit IDMP account";
			break;	
		case 104216:
			message = "Not IDMP account";
			break;			
		// Any int not matched above ends here, including zero, negative values and codes in the
		// gaps. For example, 103134 has no case and returns "Unknown ERROR".
		default:
			message = "Unknown ERROR";
			break;
		}
		// This is the method's only return; it gives back whatever text the switch assigned.
		return message;

	}
}

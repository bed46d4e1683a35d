/*
 * Validates user-entered form fields and returns either a Chinese error message built from a field
 * label, or null when the value passes. Most checks start with checkStrEmpty. checkPhone chains it
 * with the digit check and a length check and stops at the first failure.
 */
package com.lanriren.wristsmoniter.util;

public class InputCheck {
    public static String checkUsername(String userNameStr) {
        return checkStrEmpty("用户名", userNameStr);
    }
    public static String checkPassword(String passtype, String passwordStr) {
        return checkStrEmpty(passtype, passwordStr);
    }

    /**
     * passwordStr must be non-null; a null second value simply counts as a mismatch.
     */
    public static String checkPasswordMatch(String passwordStr, String passwordStrAgain) {
        if(!passwordStr.equals(passwordStrAgain)){
            return "两次输入的密码不一致";
        }
        return null;
    }

    /**
     * E.g. 1380013800 passes the empty and digit checks but has 10 digits, so the length message
     * is returned; only exactly 11 ASCII digits pass.
     */
    public static String checkPhone(String tel) {
    	String prompt = "手机号码";
    	String phoneCheckResult = checkStrEmpty(prompt,tel);
    	if(phoneCheckResult == null){
    		phoneCheckResult = checkNumber(prompt,tel);
    		if(phoneCheckResult == null){
    			int phoneLen = 11;
    			if(tel.length()!=phoneLen){
    				phoneCheckResult = prompt + "长度须为" + phoneLen + "位";
    			}else{
    				phoneCheckResult = null;
    			}
    		}
    	}
        return phoneCheckResult;
    }

    public static String checkEmail(String email) {
    	String prompt = "邮箱";
    	String emailCheckResult = checkStrEmpty(prompt,email);
    	if(emailCheckResult == null){
    		int index =  email.indexOf("@");
    		if(index == -1||index == 0 ||  index == email.length()-1){
    			emailCheckResult = prompt + "地址无效";
    		}else{
    			emailCheckResult = null;
    		}
    	}
        return emailCheckResult;
    }

    public static String checkVcode(String vcode) {
        return checkStrEmpty("验证码", vcode);
    }

    /**
     * Whitespace-only input is not treated as empty.
     */
    public static String checkStrEmpty(String promptStr,String str){
    	return str == null || str.equals("") ? promptStr+"为空" : null; 
    }

    /**
     * Accepts only ASCII 0-9. An empty string passes, which is why checkPhone tests emptiness
     * first.
     */
    public static String checkNumber(String promptStr,String str){
    	for(int i=0;i<str.length();i++){
    		if(((str.charAt(i)) <'0') || ((str.charAt(i))>'9') ){
				return promptStr+"必须为数字";
			}
		}
    	return null;
    }
}

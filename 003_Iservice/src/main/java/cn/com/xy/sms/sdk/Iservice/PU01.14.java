package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Each md method handles one bank's credit-card bill scene and returns the first non-null map from
 * cm, or null. Every method follows the same order: keyword gate, scene check, then candidate
 * field lists tried in sequence.
 */
public class PU01 {
 /**
  * una is passed to every cm call in this class. It is a static, non-final field, so whatever
  * value it holds at call time is used, and null if nothing has assigned it.
  */
 public static String una;
 public static Map<String, Object> md148(final Map<String, String> sceneMap, String baseContent, final HashMap<String, String> serviceUrl) throws Exception {
  final Map<String, String[]> validateValueM = new HashMap<String, String[]>();
  // isvm's result is stored as a string so the gate below can compare it with "false". For a
  // boolean, String.valueOf gives exactly "true" or "false".
  validateValueM.put("deft", new String[]{String.valueOf(PU01.isvm(baseContent, "账单余额为,账单金额,账单尚有,账单仍有,本期账单", "", ","))});
  validateValueM.put("k_daoqi", new String[]{String.valueOf(PU01.isvm(baseContent, "到期还款日,前及时还款,已过最后还款日,账单应还", "", ","))});
  // tp cannot be null here because "deft" was put just above. The null test only guards against
  // that put being removed.
  String[] tp = (String[]) validateValueM.get("deft");
  // This gate runs before the scene check, so a message failing the deft keywords never marks
  // serviceUrl.
  if ((tp != null) && ("false".equals(tp[0])))
   return null;
  String rid = "01003050";
  String sceneNa = "兰州银行信用卡账单";
  String rKey = "bank_cardbill_";
  String rpow = "";
  // When s matches this rid, the only signal to the caller is the "~" entry written into the
  // caller's serviceUrl map. The method then returns null, the same as no match.
  boolean isSameSceneForBackFill = PU01.s(sceneMap, rid);
  if (isSameSceneForBackFill) {
   serviceUrl.put("~", "true");
   return null;
  } else {
   Map<String,Object> rm;
   final String[] rtype = { "bank_cardbill_bankname" , "兰州银行" };

   // All four blocks test the same k_daoqi key, so they all run or all skip together. Their order
   // matters because the first non-null result returns and the later lists are never tried.
   if(ivm(validateValueM,"k_daoqi"))
   {
    // Field names keep their "*" prefix or "#" suffix exactly as written and are passed to cm
    // unchanged. Editing them changes what cm receives.
    final String[] kar = new String[] { "bank_cardbill_cardname","bank_cardbill_date","*bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    // tmtmt, insertData, insertArrayData and inMp are always null in this class. Only kar, the id
    // string and rpow vary between calls.
    rm = PU01.cm(baseContent, kar, rid, "10141557", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }


   if(ivm(validateValueM,"k_daoqi"))
   {
    final String[] kar = new String[] { "*bank_cardbill_owner","*bank_cardbill_cardnum","*bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_ad_content_arr",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "11191428", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }


   if(ivm(validateValueM,"k_daoqi"))
   {
    final String[] kar = new String[] { "bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_remainmoney1","bank_cardbill_unit1","bank_cardbill_curdate",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "11201038", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }


   if(ivm(validateValueM,"k_daoqi"))
   {
    final String[] kar = new String[] { "bank_cardbill_owner","bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_ad_content_arr",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "15091618", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }

   // Reached when every candidate returned null, or when k_daoqi failed and no block ran.
   return null;
  }
 }
 public static Map<String, Object> md149(final Map<String, String> sceneMap, String baseContent, final HashMap<String, String> serviceUrl) throws Exception {
  final Map<String, String[]> validateValueM = new HashMap<String, String[]>();
  validateValueM.put("deft", new String[]{String.valueOf(PU01.isvm(baseContent, "未足额还款,账单最后到期还款日,账单金额", "", ","))});
  validateValueM.put("k_daoqi", new String[]{String.valueOf(PU01.isvm(baseContent, "到期还款日,账单最后到期还款日", "", ","))});
  String[] tp = (String[]) validateValueM.get("deft");
  if ((tp != null) && ("false".equals(tp[0])))
   return null;
  String rid = "01003051";
  String sceneNa = "南京银行信用卡账单";
  String rKey = "bank_cardbill_";
  // rpow differs per bank: "*" here and in md151, empty elsewhere. It is forwarded to every cm
  // call in this method.
  String rpow = "*";
  boolean isSameSceneForBackFill = PU01.s(sceneMap, rid);
  if (isSameSceneForBackFill) {
   serviceUrl.put("~", "true");
   return null;
  } else {
   Map<String,Object> rm;
   final String[] rtype = { "bank_cardbill_bankname" , "南京银行" };

   // All four blocks share the k_daoqi key, so evaluation order alone decides which list wins.
   if(ivm(validateValueM,"k_daoqi"))
   {
    final String[] kar = new String[] { "bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "07141428", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }


   // This list is identical to the next block's. Only the id string passed to cm differs, so the
   // next block runs only if this one returns null.
   if(ivm(validateValueM,"k_daoqi"))
   {
    final String[] kar = new String[] { "bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_ad_content_arr",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "10141553", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }


   if(ivm(validateValueM,"k_daoqi"))
   {
    final String[] kar = new String[] { "bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_ad_content_arr",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "15121103", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }


   if(ivm(validateValueM,"k_daoqi"))
   {
    final String[] kar = new String[] { "bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_month","bank_cardbill_moneytype1","bank_cardbill_curmoney1","*bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_date","bank_cardbill_moneytype_repay1","bank_cardbill_repay1","bank_cardbill_unit_repay1","bank_cardbill_warning",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "38131939", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }

   return null;
  }
 }
 public static Map<String, Object> md150(final Map<String, String> sceneMap, String baseContent, final HashMap<String, String> serviceUrl) throws Exception {
  final Map<String, String[]> validateValueM = new HashMap<String, String[]>();
  validateValueM.put("deft", new String[]{String.valueOf(PU01.isvm(baseContent, "账单金额,到期还款日", "", ","))});
  validateValueM.put("k_daoqi", new String[]{String.valueOf(PU01.isvm(baseContent, "到期还款日,账单最后到期还款日", "", ","))});
  String[] tp = (String[]) validateValueM.get("deft");
  if ((tp != null) && ("false".equals(tp[0])))
   return null;
  String rid = "01003052";
  String sceneNa = "盛京银行信用卡账单";
  String rKey = "bank_cardbill_";
  String rpow = "";
  boolean isSameSceneForBackFill = PU01.s(sceneMap, rid);
  if (isSameSceneForBackFill) {
   serviceUrl.put("~", "true");
   return null;
  } else {
   Map<String,Object> rm;
   final String[] rtype = { "bank_cardbill_bankname" , "盛京银行" };

   if(ivm(validateValueM,"k_daoqi"))
   {
    final String[] kar = new String[] { "bank_cardbill_cardname","bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_ad_content_arr",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "10141530", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }

   return null;
  }
 }
 public static Map<String, Object> md151(final Map<String, String> sceneMap, String baseContent, final HashMap<String, String> serviceUrl) throws Exception {
  final Map<String, String[]> validateValueM = new HashMap<String, String[]>();
  validateValueM.put("deft", new String[]{String.valueOf(PU01.isvm(baseContent, "本月账单应还额", "", ","))});
  // k_benyue is computed with the same arguments as deft, so it is evaluated from the same input
  // the gate above just passed.
  validateValueM.put("k_benyue", new String[]{String.valueOf(PU01.isvm(baseContent, "本月账单应还额", "", ","))});
  String[] tp = (String[]) validateValueM.get("deft");
  if ((tp != null) && ("false".equals(tp[0])))
   return null;
  String rid = "01003053";
  String sceneNa = "温州银行信用卡账单";
  String rKey = "bank_cardbill_";
  String rpow = "*";
  boolean isSameSceneForBackFill = PU01.s(sceneMap, rid);
  if (isSameSceneForBackFill) {
   serviceUrl.put("~", "true");
   return null;
  } else {
   Map<String,Object> rm;
   final String[] rtype = { "bank_cardbill_bankname" , "温州银行" };

   if(ivm(validateValueM,"k_benyue"))
   {
    final String[] kar = new String[] { "bank_cardbill_date","bank_cardbill_cardnum","bank_cardbill_month","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate","bank_cardbill_curdate#",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "05041635", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }


   // This last candidate is not guarded by any key, so it is always tried when the gated block
   // returns null.
   final String[] kar = new String[] { "bank_cardbill_date","bank_cardbill_cardnum","bank_cardbill_cardname","bank_cardbill_month","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curmoney2","bank_cardbill_unit2","bank_cardbill_curlowmoney1","bank_cardbill_unit_curlowmoney1","bank_cardbill_curlowmoney2","bank_cardbill_unit_curlowmoney2","bank_cardbill_curdate",  };
   String[][] tmtmt = null;
   String[][] insertData = null;
   final String[][] insertArrayData = null;
   final Map<String, String> inMp =null;
   rm = PU01.cm(baseContent, kar, rid, "24151209", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
   if(rm != null)
    return rm;

   // Reached only when both cm calls return null.
   return null;
  }
 }
 public static Map<String, Object> md152(final Map<String, String> sceneMap, String baseContent, final HashMap<String, String> serviceUrl) throws Exception {
  final Map<String, String[]> validateValueM = new HashMap<String, String[]>();
  validateValueM.put("deft", new String[]{String.valueOf(PU01.isvm(baseContent, "应还账单", "", ","))});
  // Each branch key has its own keyword, and neither matches the deft keyword. A message can pass
  // the gate, match neither branch, and return null without calling cm.
  validateValueM.put("k_zhangdan", new String[]{String.valueOf(PU01.isvm(baseContent, "账单温馨提示", "", ","))});
  validateValueM.put("k_huankuan", new String[]{String.valueOf(PU01.isvm(baseContent, "最后还款日", "", ","))});
  String[] tp = (String[]) validateValueM.get("deft");
  if ((tp != null) && ("false".equals(tp[0])))
   return null;
  String rid = "01003056";
  String sceneNa = "东莞银行信用卡账单";
  String rKey = "bank_cardbill_";
  String rpow = "";
  boolean isSameSceneForBackFill = PU01.s(sceneMap, rid);
  if (isSameSceneForBackFill) {
   serviceUrl.put("~", "true");
   return null;
  } else {
   Map<String,Object> rm;
   final String[] rtype = { "bank_cardbill_bankname" , "东莞银行" };

   // k_zhangdan is tested before k_huankuan, so a message matching both is handled by the first
   // list whenever that list yields a result.
   if(ivm(validateValueM,"k_zhangdan"))
   {
    final String[] kar = new String[] { "bank_cardbill_curdate","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_ad_content_arr",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "05051341", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }


   if(ivm(validateValueM,"k_huankuan"))
   {
    final String[] kar = new String[] { "bank_cardbill_cardname","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","bank_cardbill_curdate","bank_cardbill_ad_content_arr",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "10141548", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }

   return null;
  }
 }
 public static Map<String, Object> md153(final Map<String, String> sceneMap, String baseContent, final HashMap<String, String> serviceUrl) throws Exception {
  final Map<String, String[]> validateValueM = new HashMap<String, String[]>();
  validateValueM.put("deft", new String[]{String.valueOf(PU01.isvm(baseContent, "账单应还款金额", "", ","))});
  validateValueM.put("k_daoqi", new String[]{String.valueOf(PU01.isvm(baseContent, "到期还款日", "", ","))});
  String[] tp = (String[]) validateValueM.get("deft");
  if ((tp != null) && ("false".equals(tp[0])))
   return null;
  String rid = "01003059";
  String sceneNa = "乌鲁木齐市商业银行信用卡账单";
  String rKey = "bank_cardbill_";
  String rpow = "";
  boolean isSameSceneForBackFill = PU01.s(sceneMap, rid);
  if (isSameSceneForBackFill) {
   serviceUrl.put("~", "true");
   return null;
  } else {
   Map<String,Object> rm;
   final String[] rtype = { "bank_cardbill_bankname" , "乌鲁木齐市商业银行" };

   if(ivm(validateValueM,"k_daoqi"))
   {
    // Several fields here carry the "*" prefix. They are passed exactly as written, like the
    // others.
    final String[] kar = new String[] { "bank_cardbill_owner","bank_cardbill_cardname","*bank_cardbill_cardnum","bank_cardbill_date","bank_cardbill_moneytype1","bank_cardbill_curmoney1","bank_cardbill_unit1","*bank_cardbill_curlowmoney1","*bank_cardbill_unit_curlowmoney1","bank_cardbill_curdate",  };
    String[][] tmtmt = null;
    String[][] insertData = null;
    final String[][] insertArrayData = null;
    final Map<String, String> inMp =null;
    rm = PU01.cm(baseContent, kar, rid, "10151209", una, serviceUrl, rKey, inMp, sceneMap, rpow, sceneNa, tmtmt, insertData, insertArrayData,rtype);
    if(rm != null)
     return rm;
   }

   return null;
  }
 }
}

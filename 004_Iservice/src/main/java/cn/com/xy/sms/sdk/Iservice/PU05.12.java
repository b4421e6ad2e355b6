package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

public class PU05 {
    /**
     * Static and shared by every call. It is never assigned in this class and is passed unchanged
     * to every cm call.
     */
    public static String una;

    /**
     * Returns the first non-null map produced by a template, or null when none produces one. The
     * caller's result map is written to on several paths. Any exception thrown by the helpers
     * propagates to the caller.
     */
    public static Map<String, Object> md144(Map<String, String> values, String content,
            HashMap<String, String> result) throws Exception {
        // Each entry holds a one-element array with the string form of a keyword probe. The ivm
        // guards below read these entries by key name.
        Map<String, String[]> vdMap = new HashMap<String, String[]>();
        // Comma-separated alternatives, matching the "," separator passed in the last argument.
        vdMap.put("deft",
                new String[] { isvm(content,
                        "航班已成功出票,单程电子客票已出票,您预订的,航班已出票,旅客支付,旅客成功出票,机票已出,旅客购买,已出票,已经出票",
                        "", ",") + "" });
        // Appending "" stores the probe result as text whatever type isvm returns, so a boolean
        // false becomes "false".
        vdMap.put("piaojia", new String[] { isvm(content, "票价", "", ",") + "" });
        vdMap.put("chupiao", new String[] { isvm(content, "成功出票", "", ",") + "" });// 成功出票
        vdMap.put("qifei", new String[] { isvm(content, "起飞时间", "", ",") + "" });
        vdMap.put("piaohao", new String[] { isvm(content, "票号", "", ",") + "" });
        vdMap.put("k_hangban", new String[] { isvm(content, "航班", "", ",") + "" });
        String[] tp = vdMap.get("deft");
        if (tp != null) {
            // Compared as text because the entry was stringified above. On "false" the method
            // records only the corporation name and stops before the skip check and every
            // template.
            if ("false".equals(tp[0])) {
                result.put("@CORP_NAME", "海航集团");
                return null;
            }
        }

        // Every template passes this same rid; templates are told apart only by their rv value.
        String rid = "05001014";
        String rNa = "海航集团机票出票";
        // Every output key is built from this prefix, so changing it renames all keys in every
        // template at once.
        String rKey = "travel_issueairticket_";
        String rpow = "";

        // When this returns true, the method marks "~" and stops before any template runs.
        boolean ssb = s(values, rid);
        if (ssb) {
            // On this path "@CORP_NAME" is not written, unlike the other null-returning paths.
            result.put("~", "true");
            return null;
        }

        Map<String, Object> rm = null;
        // The same channel-name pair is passed to every template.
        String[] rtype = {
                rKey + "channelname",
                "海航集团" };

        // Templates run strictly in source order and the first non-null result wins. Moving a
        // block changes which template claims a message that several could match.
        if (ivm(vdMap, "chupiao")) {
            String rv = "02251552";

            // Keys prefixed with "*" repeat the unprefixed key just before them. Here there are up
            // to five name keys and five ticket-number keys. Keep the entries in this order,
            // because each template's list is its own.
            String[] kar = new String[] {
                    rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    rKey + "departuredate_arr",
                    rKey + "departuretime_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "flightnum_arr",
                    rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr" };
            {
                // em, arr2 and arr3 are passed as null to every template; only kar, rv and the
                // guard differ between blocks.
                Map<String, String> em = null;
                // Pairs the two place fields with "airplane"; identical in every template.
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                // A non-null result ends the method, so the remaining templates are never tried
                // for this message.
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        // Two templates share the "qifei" guard. This one, with repeated name and ticket-number
        // keys, is tried before the shorter single-passenger list under rv 01070948.
        if (ivm(vdMap, "qifei")) {
            String rv = "01070927";

            String[] kar = new String[] {
                    rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    rKey + "flightnum_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "ordernum_arr",
                    rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    rKey + "departuredate_arr",
                    rKey + "departuretime_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        // Reached only when the longer "qifei" template above returned null.
        if (ivm(vdMap, "qifei")) {
            String rv = "01070948";

            String[] kar = new String[] {
                    rKey + "name_arr",
                    rKey + "flightnum_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "ordernum_arr",
                    rKey + "airticketnum_arr",
                    rKey + "departuredate_arr",
                    rKey + "departuretime_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        {
            // No guard: this template is tried whenever every earlier one returned null, whatever
            // the keyword probes found.
            String rv = "01081350";

            String[] kar = new String[] {
                    rKey + "departuredate_arr",
                    rKey + "flightnum_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "airticketnum_arr",
                    rKey + "departuretime_arr",
                    rKey + "arrivaltime_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        {
            String rv = "01081400";

            String[] kar = new String[] {
                    rKey + "departuredate_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "flightnum_arr",
                    rKey + "departuretime_arr",
                    rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        {
            String rv = "01140950";

            String[] kar = new String[] {
                    rKey + "name_arr",
                    rKey + "departuredate_arr",
                    rKey + "departuretime_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "flightnum_arr",
                    rKey + "airticketnum_arr",
                    rKey + "ad_content_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        // The only template whose keys end with money and unit. It repeats the name/ticket pair
        // seven times and the route fields once with a "*" copy.
        if (ivm(vdMap, "piaojia")) {
            String rv = "01121655";

            String[] kar = new String[] {
                    rKey + "name_arr",
                    rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "departuredate_arr",
                    rKey + "departuretime_arr",
                    rKey + "flightnum_arr",
                    "*" + rKey + "from_place_arr_complex",
                    "*" + rKey + "to_place_arr_complex",
                    "*" + rKey + "departuredate_arr",
                    "*" + rKey + "departuretime_arr",
                    "*" + rKey + "flightnum_arr",
                    rKey + "money",
                    rKey + "unit" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        {
            String rv = "21301554";

            String[] kar = new String[] {
                    rKey + "departuredate_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "flightnum_arr",
                    rKey + "departuretime_arr",
                    rKey + "arrivaltime_arr",
                    rKey + "airticketnum_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        // Same key list as the "chupiao" template at rv 02251552, plus hotline and ad_content. It
        // runs only if that earlier template returned null for the message.
        if (ivm(vdMap, "chupiao")) {
            String rv = "22091454";

            String[] kar = new String[] {
                    rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    rKey + "departuredate_arr",
                    rKey + "departuretime_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "flightnum_arr",
                    rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    rKey + "hotline_arr",
                    rKey + "ad_content_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        // A comma-separated guard naming two probe entries.
        if (ivm(vdMap, "piaohao,k_hangban")) {
            String rv = "31091754";

            // The only template whose "*" place keys end with "#".
            String[] kar = new String[] {
                    rKey + "name_arr",
                    rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    rKey + "departuredate_arr",
                    rKey + "flightnum_arr",
                    rKey + "from_place_arr_complex",
                    "*" + rKey + "from_place_arr_complex#",
                    rKey + "to_place_arr_complex",
                    "*" + rKey + "to_place_arr_complex#",
                    rKey + "departuretime_arr",
                    rKey + "arrivaltime_arr"
            };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        {
            String rv = "23181605";

            String[] kar = new String[] {
                    rKey + "flightnum_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "departuredate_arr",
                    rKey + "departuretime_arr",
                    rKey + "arrivaltime_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        {
            String rv = "23181618";

            String[] kar = new String[] {
                    rKey + "departuredate_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "flightnum_arr",
                    rKey + "departuretime_arr",
                    rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        // Guarded by two probe entries, "chupiao" and "piaohao".
        if (ivm(vdMap, "chupiao,piaohao")) {
            String rv = "25091745";

            String[] kar = new String[] {
                    rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    rKey + "departuredate_arr",
                    rKey + "departuretime_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "flightnum_arr",
                    rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    rKey + "ad_content_arr"
            };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        {
            String rv = "28051406";

            String[] kar = new String[] {
                    rKey + "name_arr",
                    rKey + "flightnum_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "departuredate_arr",
                    rKey + "departuretime_arr",
                    rKey + "airticketnum_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        if (ivm(vdMap, "piaohao")) {
            String rv = "31091828";

            String[] kar = new String[] {
                    rKey + "name_arr",
                    rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "airticketnum_arr",
                    rKey + "departuredate_arr",
                    rKey + "flightnum_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "departuretime_arr",
                    rKey + "arrivaltime_arr" };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        // The last template, guarded by three probe entries.
        if (ivm(vdMap, "chupiao,piaohao,k_hangban")) {
            String rv = "39161006";

            // The trailing comma adds no element, so this list has fifteen keys, the same as the
            // "chupiao" list at rv 02251552.
            String[] kar = new String[] {
                    rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    "*" + rKey + "name_arr",
                    rKey + "departuredate_arr",
                    rKey + "departuretime_arr",
                    rKey + "from_place_arr_complex",
                    rKey + "to_place_arr_complex",
                    rKey + "flightnum_arr",
                    rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",
                    "*" + rKey + "airticketnum_arr",

            };
            {
                Map<String, String> em = null;
                String[][] arr1 = new String[][] { { "to_place_arr_complex", "airplane" }, { "from_place_arr_complex", "airplane" } };
                String[][] arr2 = (String[][]) null;
                String[][] arr3 = (String[][]) null;
                rm = cm(content, kar, rid, rv, una, result, rKey, em, values, rpow, rNa, arr1, arr2, arr3, rtype);
                if (rm != null) { return rm; }
            }
        }

        // Reached only when no template produced a result. The corporation name is still recorded,
        // so a null return with "@CORP_NAME" set means "recognised sender, no template matched".
        result.put("@CORP_NAME", "海航集团");
        return null;
    }

}

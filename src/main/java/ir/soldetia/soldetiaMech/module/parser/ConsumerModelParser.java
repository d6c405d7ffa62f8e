/*
 * Builds a ConsumerModel from a JSON object using only opt getters, so absent keys give defaults
 * such as "" or 0 instead of exceptions.
 */
package ir.soldetia.soldetiaMech.module.parser;

import ir.soldetia.soldetiaMech.module.model.ConsumerModel;
import ir.soldetia.soldetiaMech.util.ConvertUtil;
import ir.soldetia.soldetiaMech.util.IsoDate;

import org.json.JSONObject;

public class ConsumerModelParser {

    public static ConsumerModel parseJSONConsumer(JSONObject jsonObject) {

        ConsumerModel consumerModel = new ConsumerModel();
        consumerModel.userName = jsonObject.optString("username");
        // A missing id gives optLong's 0, so userId becomes "0".
        consumerModel.userId = Long.toString(jsonObject.optLong("id"));
        consumerModel.phone = jsonObject.optString("phone");

        JSONObject jsonObject1 = jsonObject.optJSONObject("consumerDetails");
        // Without a consumerDetails object, only username, id and phone are filled.
        if (jsonObject1 != null) {
            consumerModel.firstName = jsonObject1.optString("firstName");
            consumerModel.lastName = jsonObject1.optString("lastName");

            consumerModel.email = jsonObject1.optString("email");
            // optInt gives 0 when profileImageId or sex is missing.
            consumerModel.profileImageId = jsonObject1.optInt("profileImageId");
            // Each date field passes its own second value to parseIsoDate: the current time for
            // memberSince and new IsoDate(0L) for dob.
            consumerModel.memberSince = ConvertUtil.parseIsoDate(jsonObject1.optString("memberSince"), IsoDate.getNow());
            consumerModel.dateOfBirth = ConvertUtil.parseIsoDate(jsonObject1.optString("dob"), new IsoDate(0L));
            consumerModel.gender = jsonObject1.optInt("sex");
        }
        return consumerModel;
    }

}

package com.vellalix.main.presenter;

/**
 * Settings the server hands the app; stored by SPStorage under each setting's value.
 */
public class GetSettingValuePresenter {

    public enum SettingValues {
        /** URL of the award explanation page */
        兑奖说明("AwardExplainUrl"),
        /** message shown above the award product list */
        兑奖商品顶部说明("AwardProductTopExplain");

        public final String value;

        SettingValues(String value) {
            this.value = value;
        }
    }
}

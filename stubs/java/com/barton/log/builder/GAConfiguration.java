/*
 * Stand-in for the barton GA analytics SDK (com.barton.log): the configuration of one tracker.
 */
package com.barton.log.builder;

import android.content.Context;

import com.barton.log.ebarton.BaseUrl;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class GAConfiguration {
    private final Map<String, String> mFields;

    private GAConfiguration(Map<String, String> fields) {
        mFields = fields;
    }

    /** The ids, base url and common parameters as a JSON object text. */
    @Override
    public String toString() {
        return new JSONObject(mFields).toString();
    }

    public static class Builder {
        private final Map<String, String> mFields = new LinkedHashMap<String, String>();

        public Builder withContext(Context context) {
            return this;
        }

        public Builder withProjectId(String projectId) {
            mFields.put("project_id", projectId);
            return this;
        }

        public Builder withClientId(String clientId) {
            mFields.put("client_id", clientId);
            return this;
        }

        public Builder withGameId(String gameId) {
            mFields.put("game_id", gameId);
            return this;
        }

        public Builder withBaseUrl(BaseUrl baseUrl) {
            mFields.put("base_url", String.valueOf(baseUrl));
            return this;
        }

        public Builder withCommonParams(String key, String value) {
            mFields.put(key, value);
            return this;
        }

        public GAConfiguration build() {
            return new GAConfiguration(new LinkedHashMap<String, String>(mFields));
        }
    }
}

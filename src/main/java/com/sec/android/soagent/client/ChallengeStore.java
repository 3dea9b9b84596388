/*
 * Fetches a challenge string from the server with one GET of the challenge path, carrying the
 * request data.
 */
package com.sec.android.soagent.client;

import android.content.Context;

import unnamed.AgreementSettings;
import unnamed.ApiRequest;
import unnamed.RequestType;

/** KeyHelper's challenge request: the server's challenge for the request data. */
public final class ChallengeStore {
    private final Context context;
    private final String requestData;
    private RequestType requestType;

    public ChallengeStore(Context context, String requestData) {
        this.context = context;
        this.requestData = requestData;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public String getChallenge() throws Exception {
        // The request data goes with the GET, and the server base URL comes from
        // AgreementSettings.
        ApiRequest request = new ApiRequest(context, "/api/v1/new/challenge", "GET", requestData);
        request.execute(AgreementSettings.serverUrl);
        // The answer is whatever the request left in its response field once execute returned.
        return request.response;
    }
}

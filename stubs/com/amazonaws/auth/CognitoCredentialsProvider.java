// Stand-in for the AWS Android SDK's com.amazonaws.auth.CognitoCredentialsProvider (a sign-in
// service): it signs nothing in; the stand-in Lex client needs no credentials.
package com.amazonaws.auth;

import com.amazonaws.regions.Regions;

public class CognitoCredentialsProvider {
    public CognitoCredentialsProvider(String identityPoolId, Regions region) {
    }
}

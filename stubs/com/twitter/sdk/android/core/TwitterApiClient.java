// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterApiClient (library not served): hands out the account service.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

public class TwitterApiClient {

    private final AccountService accountService;

    TwitterApiClient(SessionManager<TwitterSession> sessionManager) {
        accountService = new AccountService(sessionManager);
    }

    public AccountService getAccountService() {
        return accountService;
    }
}

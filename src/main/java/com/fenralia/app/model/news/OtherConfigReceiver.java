package com.fenralia.app.model.news;

/**
 * The answer of the other-config request.
 */
public class OtherConfigReceiver extends BaseMessageReciver {
}

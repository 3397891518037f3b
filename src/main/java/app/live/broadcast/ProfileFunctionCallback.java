/*
 * Relays a cloud function's String result to LiveStreamingActivity together with the Gift given at
 * construction, so onGiftFunctionResult can tell which gift the result or error belongs to. done
 * forwards through onFunctionResult unchanged.
 */
package app.live.broadcast;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.ixlero.app.home.live.LiveStreamingActivity;
import app.messaging.model.Gift;

public final class ProfileFunctionCallback implements FunctionCallback<String> {
    private final LiveStreamingActivity activity;
    private final Gift gift;

    public ProfileFunctionCallback(LiveStreamingActivity activity, Gift gift) {
        this.activity = activity;
        this.gift = gift;
    }

    public final void onFunctionResult(String result, ParseException e) {
        activity.onGiftFunctionResult(gift, result, e);
    }

    @Override
    public final void done(String result, ParseException e) {
        onFunctionResult(result, e);
    }
}

// Cloud code of the app's backend.

// A viewer sends a gift to the author of a live stream: the gift's Credits leave the sender's
// credit and reach the author's tokens. Params: giftId, liveStreamId. Answers a short text.
Parse.Cloud.define('sendGift', async (request) => {
  if (!request.user) {
    throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'Sign in to send a gift');
  }
  const { giftId, liveStreamId } = request.params;
  const gift = await new Parse.Query('Gift').get(giftId, { useMasterKey: true });
  const stream = await new Parse.Query('LiveStream').include('author').get(liveStreamId, { useMasterKey: true });
  if (!stream.get('streaming')) {
    throw new Parse.Error(Parse.Error.SCRIPT_FAILED, 'This live stream has ended');
  }
  const credits = gift.get('Credits') || 0;
  const sender = await request.user.fetch({ useMasterKey: true });
  if ((sender.get('credit') || 0) < credits) {
    throw new Parse.Error(Parse.Error.SCRIPT_FAILED, 'Not enough credits for this gift');
  }
  const author = stream.get('author');
  sender.increment('credit', -credits);
  author.increment('tokens', credits);
  await Parse.Object.saveAll([sender, author], { useMasterKey: true });
  return 'Gift sent';
});

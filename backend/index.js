// The app's backend on this machine: Parse Server and its LiveQuery server on PostgreSQL/PostGIS.
// Settings come from the environment; the defaults match the app's res/values/settings.xml.
const express = require('express');
const http = require('http');
const path = require('path');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const FileMailAdapter = require('../stubs/mail/FileMailAdapter');

const port = Number(process.env.PARSE_PORT || 1337);
const serverURL = `http://127.0.0.1:${port}/parse`;

const user = { type: 'Pointer', targetClass: '_User' };
const queriedFields = {
  _User: {
    // New users start with an empty blockedUsers list: the app's lists leave out the users whose
    // list holds the viewer (whereNotContainedIn), and on PostgreSQL that constraint also drops
    // every user who has no list at all.
    blockedUsers: { type: 'Array', defaultValue: [] },
    hasGeopoint: { type: 'Boolean' },
    photos: { type: 'Array' },
    birthday: { type: 'Date' },
    age: { type: 'Number' },
    gender: { type: 'String' },
    geopoint: { type: 'GeoPoint' },
    privacyAlmostInvisible: { type: 'Boolean' },
    live_stream_counter: { type: 'Number' },
    moveToTop: { type: 'Date' },
    getMoreVisits: { type: 'Date' },
  },
  Connections: {
    fromUser: user,
    toUser: user,
    type: { type: 'String' },
    messageType: { type: 'String' },
    read: { type: 'Boolean' },
    message: { type: 'Pointer', targetClass: 'Message' },
    call: { type: 'Pointer', targetClass: 'Calls' },
  },
  Like: { from_user: user, to_user: user, seen: { type: 'Boolean' } },
  Follow: { from_author: user, to_author: user },
  LiveStream: { author: user, streaming: { type: 'Boolean' } },
  Report: { reporter: user, reported: user },
  Gift: { Credits: { type: 'Number' } },
};

async function main() {
  const server = new ParseServer({
    databaseURI: process.env.DATABASE_URI || 'postgres://ixlero:ixlero@127.0.0.1:5432/ixlero',
    appId: process.env.APP_ID || 'ixlero',
    clientKey: process.env.CLIENT_KEY || 'ixlero-client',
    masterKey: process.env.MASTER_KEY || 'ixlero-master',
    masterKeyIps: ['127.0.0.1', '::1'],
    serverURL,
    publicServerURL: serverURL,
    appName: 'Ixlero',
    cloud: path.join(__dirname, 'cloud', 'main.js'),
    enforcePrivateUsers: false,
    allowClientClassCreation: true,
    verifyUserEmails: true,
    preventLoginWithUnverifiedEmail: false,
    emailAdapter: new FileMailAdapter({
      dir: process.env.IXLERO_MAIL_DIR || path.join(__dirname, '..', 'target', 'mail'),
    }),
    filesAdapter: new FSFilesAdapter(),
    liveQuery: { classNames: ['Connections', 'LiveStream'] },
    logsFolder: path.join(__dirname, '..', 'target', 'backend', 'logs'),
    logLevel: process.env.PARSE_LOG_LEVEL || 'warn',
  });
  await server.start();
  const app = express();
  app.use('/parse', server.app);
  const httpServer = http.createServer(app);
  await new Promise((resolve) => httpServer.listen(port, '127.0.0.1', resolve));
  await ParseServer.createLiveQueryServer(httpServer);
  // The classes and fields that the app's queries name (where..., orderBy..., include): on
  // PostgreSQL a query on a field that the schema does not hold yet fails. Missing ones are added.
  for (const [className, fields] of Object.entries(queriedFields)) {
    const schema = new Parse.Schema(className);
    const existing = await schema.get().then((s) => s.fields, () => null);
    const missing = Object.keys(fields).filter((name) => !existing || !existing[name]);
    missing.forEach((name) => schema.addField(name, fields[name].type, fields[name]));
    if (!existing) await schema.save();
    else if (missing.length) await schema.update();
  }
  console.log(`parse-server on ${serverURL}`);
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});

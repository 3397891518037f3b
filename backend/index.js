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
  // New users start with an empty blockedUsers list: the app's lists leave out the users whose
  // list holds the viewer (whereNotContainedIn), and on PostgreSQL that constraint also drops
  // every user who has no list at all.
  const users = await new Parse.Schema('_User').get();
  if (!users.fields.blockedUsers) {
    await new Parse.Schema('_User').addArray('blockedUsers', { defaultValue: [] }).update();
  }
  console.log(`parse-server on ${serverURL}`);
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});

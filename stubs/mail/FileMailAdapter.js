// Stand-in for the backend's mail sender: this machine sends no mail. Parse Server's email adapter
// interface (sendMail, sendPasswordResetEmail, sendVerificationEmail) is answered by writing each
// mail as a JSON file into a folder (IXLERO_MAIL_DIR), where tests read it.
const fs = require('fs');
const path = require('path');

class FileMailAdapter {
  constructor(options = {}) {
    this.dir = options.dir;
    fs.mkdirSync(this.dir, { recursive: true });
  }

  write(kind, mail) {
    const name = `${Date.now()}-${process.hrtime.bigint()}-${kind}.json`;
    fs.writeFileSync(path.join(this.dir, name), JSON.stringify({ kind, ...mail }, null, 2));
    return Promise.resolve();
  }

  sendMail({ to, subject, text }) {
    return this.write('mail', { to, subject, text });
  }

  sendPasswordResetEmail({ link, appName, user }) {
    return this.write('password_reset', {
      to: user.get('email'), subject: `Password reset for ${appName}`, text: link,
    });
  }

  sendVerificationEmail({ link, appName, user }) {
    return this.write('verification', {
      to: user.get('email'), subject: `Verify your email for ${appName}`, text: link,
    });
  }
}

module.exports = FileMailAdapter;

-- Global TOTP settings; the per-user flag dravanix.obligation.tfa.app is not seeded.
INSERT INTO SYSTEMCONFIGURATION (CONFIGKEY, CONFIGVALUE) VALUES ('dravanix.tfa.app.totp.digits', '6');
INSERT INTO SYSTEMCONFIGURATION (CONFIGKEY, CONFIGVALUE) VALUES ('dravanix.tfa.app.totp.algorithm', 'SHA1');
INSERT INTO SYSTEMCONFIGURATION (CONFIGKEY, CONFIGVALUE) VALUES ('dravanix.tfa.app.totp.period', '30');
INSERT INTO SYSTEMCONFIGURATION (CONFIGKEY, CONFIGVALUE) VALUES ('dravanix.tfa.app.totp.delay.window', '1');
INSERT INTO SYSTEMCONFIGURATION (CONFIGKEY, CONFIGVALUE) VALUES ('dravanix.base.url', 'http://localhost:8080');

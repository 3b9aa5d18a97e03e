/* The example site's page library: the app calls SGEvent.__call(name, params) with its events, and a
   page sends the app a command batch {ver, cmds} as a console message "sgCommand:" + JSON. */
var SGEvent = {
  handlers: {},
  on: function (name, handler) { this.handlers[name] = handler; },
  __call: function (name, params) { if (this.handlers[name]) { this.handlers[name].apply(null, params); } }
};
var SGAction = {
  send: function (cmds) { console.log('sgCommand:' + JSON.stringify({ver: '1.0', cmds: cmds})); },
  popTab_1_0: function () { SGAction.send([{c: 'popTab', p: {}}]); },
  openPage: function (src, title) { SGAction.send([{c: 'openPage', p: {src: src, targetTab: 'main', title: title}}]); }
};
window.addEventListener('load', function () { SGAction.send([{c: 'onload', p: {}}]); });

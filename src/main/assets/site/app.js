// The plainest use of the app's bridge: each call posts {id, op, args} to the injected
// lanrozoBridge object and shows the single answer {id, value} or {id, error}.
const pending = new Map();
let next = 0;

function call(op, args) {
  return new Promise((resolve, reject) => {
    const id = String(++next);
    pending.set(id, { resolve, reject });
    lanrozoBridge.postMessage(JSON.stringify({ id, op, args }));
  });
}

function show(label, value) {
  document.getElementById('log').textContent = label + ': ' + JSON.stringify(value, null, 2) + '\n' + document.getElementById('log').textContent;
}

if (window.lanrozoBridge) {
  lanrozoBridge.onmessage = (event) => {
    const answer = JSON.parse(event.data);
    const waiting = pending.get(answer.id);
    if (!waiting) return;
    pending.delete(answer.id);
    if ('error' in answer) waiting.reject(new Error(answer.error)); else waiting.resolve(answer.value);
  };
  call('bootstrap', {}).then((state) => { document.getElementById('state').textContent = JSON.stringify(state); }, (error) => show('bootstrap', error.message));
} else {
  document.getElementById('state').textContent = 'no bridge: open this page in the app';
}

for (const button of document.querySelectorAll('button[data-op]')) {
  button.addEventListener('click', () => {
    const op = button.dataset.op;
    let args;
    try { args = JSON.parse(document.getElementById('args').value || '{}'); } catch (error) { show(op, 'args: ' + error.message); return; }
    call(op, args).then((value) => show(op, value), (error) => show(op, 'error ' + error.message));
  });
}

window.addEventListener('lanrozo-notice', (event) => show('notice', event.detail));

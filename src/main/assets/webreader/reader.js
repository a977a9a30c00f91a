// The web reader's page file: lays a chapter out in screen-wide columns, shows a page by
// scrolling to its column, applies the reader's style, marks notes and reports selections and
// image taps to the app through window.reader (ContentWebView.Bridge).
var page = 0, selecting = false;
function pageWidth() { return window.innerWidth; }
function paginate() {
  var b = document.body;
  b.style.height = window.innerHeight + 'px';
  b.style.columnWidth = pageWidth() + 'px';
  b.style.webkitColumnWidth = pageWidth() + 'px';
  notes_load();
  reader.onPageCount(Math.max(1, Math.round(b.scrollWidth / pageWidth())));
}
function goPage(n) { page = n; window.scrollTo(n * pageWidth(), 0); document.body.scrollLeft = n * pageWidth(); }
function css(p, v) { document.body.style[p] = v; }
function setStyle(s) {
  css('color', s.color); css('background', s.background); css('backgroundSize', 'cover');
  css('padding', s.marginTop + 'px ' + s.marginRight + 'px ' + s.marginBottom + 'px ' + s.marginLeft + 'px');
  css('lineHeight', (1 + s.lineSpacing / 50) + 'em');
  if (s.fontUrl) {
    var st = document.createElement('style');
    st.textContent = "@font-face{font-family:readerfont;src:url('" + s.fontUrl + "');} body{font-family:readerfont;}";
    document.head.appendChild(st);
  }
  var ps = document.getElementsByTagName('p');
  for (var i = 0; i < ps.length; i++) ps[i].style.marginBottom = s.paragraphSpacing + 'px';
}
function setColor(bg, fg) { if (bg != 'none') css('background', bg); css('color', fg); }
function setLetterSpacing(v) { css('letterSpacing', v); paginate(); }
function setPpading(v) { var ps = document.getElementsByTagName('p'); for (var i = 0; i < ps.length; i++) ps[i].style.marginBottom = v; paginate(); }
function setLineHeight(v) { css('lineHeight', v); paginate(); }
function setUpadding(v) { css('paddingTop', v); paginate(); }
function setDpadding(v) { css('paddingBottom', v); paginate(); }
function setLrpadding(v) { css('paddingLeft', v); css('paddingRight', v); paginate(); }
function textOffset(node, off) {
  var w = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT), n, pos = 0;
  while ((n = w.nextNode())) { if (n == node) return pos + off; pos += n.length; }
  return pos;
}
function mark(start, end, id, color) {
  var w = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT), n, pos = 0, list = [];
  while ((n = w.nextNode())) list.push(n);
  list.forEach(function (t) {
    var s = pos, e = pos + t.length; pos = e;
    if (e <= start || s >= end) return;
    var r = document.createRange();
    r.setStart(t, Math.max(0, start - s)); r.setEnd(t, Math.min(t.length, end - s));
    var span = document.createElement('span');
    span.className = 'note'; span.setAttribute('data-id', id); span.style.background = color;
    span.onclick = function () { reader.onNoteClick(id); };
    r.surroundContents(span);
  });
}
function unmark(id) {
  var spans = document.querySelectorAll('span.note[data-id="' + id + '"]');
  for (var i = 0; i < spans.length; i++) { var s = spans[i]; s.outerHTML = s.innerHTML; }
}
function notes_load() { JSON.parse(reader.getNotes() || '[]').forEach(function (n) { mark(n.start, n.end, n.operateId, n.color); }); }
function note_add(id, color) {
  var sel = window.getSelection(); if (!sel.rangeCount) return;
  var r = sel.getRangeAt(0);
  mark(textOffset(r.startContainer, r.startOffset), textOffset(r.endContainer, r.endOffset), id, color);
  sel.removeAllRanges();
}
function note_remove(id) { unmark(id); }
function notes_remove(list) { list.forEach(function (n) { unmark(n.operateId); }); }
function note_refresh(id) { unmark(id); notes_load(); }
function startSelection() { selecting = true; }
function endSelection() { selecting = false; }
function clearSelection() { window.getSelection().removeAllRanges(); }
document.addEventListener('selectionchange', function () {
  var sel = window.getSelection();
  if (!selecting || !sel.rangeCount || sel.isCollapsed) return;
  var r = sel.getRangeAt(0);
  clearTimeout(window.selTimer);
  window.selTimer = setTimeout(function () {
    reader.onSelect(JSON.stringify({ text: sel.toString(), start: textOffset(r.startContainer, r.startOffset),
      end: textOffset(r.endContainer, r.endOffset), operateId: '' + Date.now(), color: '#ffd700' }));
  }, 600);
});
document.addEventListener('click', function (e) { if (e.target.tagName == 'IMG') reader.openImage(e.target.src); });

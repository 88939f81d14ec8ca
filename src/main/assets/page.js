var note = document.getElementById("note");
if (note) note.setAttribute("value", "Tiny is running");

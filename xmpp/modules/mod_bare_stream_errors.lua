-- Sends stream errors without their <text>. The app's XMPP library (smack 3.2.1) takes a stream
-- error's condition from its last child element, so a <text> after it would hide the condition:
-- a session replaced by a new login of the same resource would not read as "conflict".
module:hook("pre-session-close", function(event)
	local reason = event.reason;
	if type(reason) == "table" and reason.condition then
		event.reason = { condition = reason.condition };
	end
end);

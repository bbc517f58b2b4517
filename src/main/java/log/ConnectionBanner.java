/*
 * Combines two unrelated jobs behind one set of loosely typed fields, and which job applies
 * depends on the constructor that ran. The view constructor wires a connection-status banner into
 * a messaging view: a top slide transition and a padding-and-margin animator set, with show and
 * hide choosing between them from the state code. The parser constructor stores a line reader,
 * size limits and a response factory, so parseResponse can skip lines until one looks like a
 * status line and build a response from it. The static parseHeaders reads a header block up to the
 * first empty line and unfolds continuation lines.
 */
package log;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bannerui.BannerAnimatorListener;
import bannerui.BannerTransitionListener;
import bannerui.ChainShow;
import bannerui.PaddingUpdateListener;

import buffer.CharLineBuffer;

import connection.ConnectionState;
import connection.RetryClickListener;

import http.FetchBodyCoroutine;
import http.HeaderEntry;
import http.HttpProtocolException;
import http.HttpProtocolVersion;
import http.LineParseException;
import http.ParcelWriter;

import httpmessage.BannerListener;
import httpmessage.DefaultLineParser;
import httpmessage.ParseCursor;
import httpmessage.ParsedHttpResponse;
import httpmessage.ParsedStatusLine;
import httpmessage.TextLineParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import limits.MessageLimits;

import logging.ClassLogger;

import model.ExtraInfo;

import params.SdkInitTask;

import response.ReasonCatalog;
import response.ResponseBuilder;

import sessionio.SessionLineReader;

import state.StateIndex;

import text.CharChecks;

import transition.EdgePropagation;
import transition.FlowResult;
import transition.FlowType;
import transition.SlideEffect;

import viewanim.MarginUpdateListener;

import zendesk.classic.messaging.R;
import zendesk.classic.messaging.ui.InputBox;
import zendesk.classic.messaging.ui.MessagingView;

public final class ConnectionBanner {
    /**
     * Field meaning depends on the constructor: for the banner these hold the transition, animator
     * set, banner view and messaging view; for the parser, transition is the line reader, animator
     * the limits, view the line parser, target a header-line list and state the response factory.
     */
    public final Object transition;
    public final Object animator;
    public final Object view;
    public final Object target;
    /**
     * Read through StateIndex.ordinalOf by show and hide; the banner constructor starts it at 4
     * and the parser constructor at 0.
     */
    public int stateCode;
    public final Object retryButton;
    public final Object state;
    /**
     * Only the parser constructor sets this, to one buffer that parseResponse reuses for every
     * line it reads.
     */
    public Object lineBuffer;
    public Object statusText;

    public ConnectionBanner(MessagingView messagingView, RecyclerView recyclerView, InputBox inputBox, View view) {
        this.stateCode = 4;
        this.target = messagingView;
        this.view = view;
        // Connection state starts as DISCONNECTED inside an AtomicReference, which lets it be
        // swapped as a single atomic value.
        this.state = new AtomicReference<>(ConnectionState.DISCONNECTED);
        this.statusText = (TextView) view.findViewById(R.id.zui_label_messaging_connection_status);
        this.retryButton = (Button) view.findViewById(R.id.zui_button_retry_connection);
        view.findViewById(R.id.zui_button_retry_connection).setOnClickListener(new RetryClickListener(this, 1));
        FlowType flowType = new FlowType();
        flowType.setOrderingMode(0);
        SlideEffect slide = new SlideEffect();
        slide.edgeCalculator = SlideEffect.DEFAULT_EDGE;
        // The second assignment replaces the first, so the slide runs from the top edge.
        slide.edgeCalculator = SlideEffect.TOP_EDGE;
        EdgePropagation propagation = new EdgePropagation();
        propagation.side = 48;
        slide.propagation = propagation;
        flowType.addChild(slide);
        flowType.setEasing(new DecelerateInterpolator());
        // One duration, MessagingView.C, is shared by the transition and both animators, so they
        // all last equally long.
        long duration = MessagingView.C;
        flowType.setDurationMillis(duration);
        flowType.addTransitionListener(new BannerTransitionListener(this, recyclerView, view, inputBox));
        this.transition = flowType;
        int[] marginRange = new int[2];
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Both ranges below use the banner height read here, during construction, not the height
        // when the animation later starts.
        this.animator = new AnimatorSet();
        // Slides the list padding and the banner margin up by the banner's height
        ValueAnimator paddingAnimator = ValueAnimator.ofInt(recyclerView.getPaddingTop(), recyclerView.getPaddingTop() - view.getHeight());
        paddingAnimator.addUpdateListener(new PaddingUpdateListener(recyclerView, paddingAnimator));
        paddingAnimator.setDuration(duration);
        // Example: top margin 0 and banner height 40 animate the margin from 0 to -40, while a
        // list padding of 100 goes to 60 over the same duration.
        int topMargin = layoutParams.topMargin;
        int raisedMargin = topMargin - view.getHeight();
        marginRange[0] = topMargin;
        marginRange[1] = raisedMargin;
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        ValueAnimator marginAnimator = ValueAnimator.ofInt(marginRange);
        marginAnimator.addUpdateListener(new MarginUpdateListener(1, marginParams, view));
        marginAnimator.setDuration(duration);
        ((AnimatorSet) this.animator).playTogether(paddingAnimator, marginAnimator);
        ((AnimatorSet) this.animator).setInterpolator(new AccelerateInterpolator());
        ((Animator) this.animator).addListener(new BannerAnimatorListener(this, layoutParams, recyclerView, view, inputBox));
    }

    /**
     * Ordinals 0 and 1 leave the banner untouched; any other ordinal begins the slide transition
     * on the messaging view and then sets the banner to VISIBLE (0).
     */
    public void hide() {
        int ordinal = StateIndex.ordinalOf(this.stateCode);
        if (ordinal != 0 && ordinal != 1) {
            FlowType flowType = (FlowType) this.transition;
            FlowResult.beginDelayed((MessagingView) this.target, flowType);
            ((View) this.view).setVisibility(0);
        }
    }

    /**
     * Ordinal 0 defers the work to a ChainShow listener on the transition, ordinals 2 and 3 do
     * nothing, and any other ordinal starts the padding-and-margin animator set.
     */
    public void show() {
        int ordinal = StateIndex.ordinalOf(this.stateCode);
        if (ordinal != 0) {
            if (ordinal != 2 && ordinal != 3) {
                ((AnimatorSet) this.animator).start();
            }
            return;
        }
        // Still transitioning in: run once the transition has finished
        ((FlowType) this.transition).addTransitionListener(new ChainShow(this, 0));
    }

    /**
     * Stores each argument directly in the field of the same name, with no checks or conversion.
     */
    public ConnectionBanner(String transition, String animator, String target, String view, ExtraInfo statusText, String retryButton, String state, String lineBuffer, int stateCode) {
        this.transition = transition;
        this.animator = animator;
        this.target = target;
        this.view = view;
        this.statusText = statusText;
        this.retryButton = retryButton;
        this.state = state;
        this.lineBuffer = lineBuffer;
        this.stateCode = stateCode;
    }

    public ConnectionBanner(SessionLineReader inputBuffer, ResponseBuilder responseFactory, SdkInitTask params) {
        android.support.v4.media.session.b_2.D(params, "HTTP parameters");
        this.transition = inputBuffer;
        // Both limits default to -1 when unset; parseHeaders enforces a limit only when it is
        // greater than 0.
        int maxHeaderCount = params.getInt(-1, "http.connection.max-header-count");
        int maxLineLength = params.getInt(-1, "http.connection.max-line-length");
        // MessageLimits takes the line length first and the header count second, the reverse of
        // the order they are read.
        this.animator = new MessageLimits(maxLineLength, maxHeaderCount);
        this.view = DefaultLineParser.DEFAULT;
        this.target = new ArrayList<>();
        this.stateCode = 0;
        this.retryButton = new ClassLogger(ConnectionBanner.class);
        android.support.v4.media.session.b_2.D(responseFactory, "Response factory");
        this.state = responseFactory;
        // A 128-char buffer that parseResponse clears to length 0 before each line it reads.
        this.lineBuffer = new CharLineBuffer(128);
    }

    /**
     * Appends each header line to headerLines without clearing it first, then wraps every
     * collected line in a BannerListener; any throwable, checked or not, leaves unchanged through
     * rethrow.
     */
    public static HeaderEntry[] parseHeaders(SessionLineReader inputBuffer, int maxHeaderCount, int maxLineLength, TextLineParser lineParser, ArrayList headerLines) {
        try {
            android.support.v4.media.session.b_2.D(inputBuffer, "Session input buffer");
            android.support.v4.media.session.b_2.D(lineParser, "Line parser");
            android.support.v4.media.session.b_2.D(headerLines, "Header line list");
            CharLineBuffer current = null;
            CharLineBuffer previous = null;
            while (true) {
                if (current == null) {
                    // A fresh buffer is needed only after the previous one was kept in
                    // headerLines; a continuation line's buffer is cleared and reused.
                    current = new CharLineBuffer(64);
                } else {
                    current.length = 0;
                }
                // -1 marks end of input, and a zero-length line is the blank line that ends the
                // header block.
                if (inputBuffer.readLine(current) == -1 || current.length < 1) {
                    break;
                }
                // A line starting with a space or tab continues the previous header
                if ((current.chars[0] == ' ' || current.chars[0] == '\t') && previous != null) {
                    int start = 0;
                    while (true) {
                        if (start >= current.length) {
                            break;
                        }
                        char ch = current.chars[start];
                        if (ch != ' ' && ch != '\t') {
                            break;
                        }
                        start++;
                    }
                    // The joined length is checked before appending: a previous line of 70 chars
                    // plus '   abc' (length 6, start 3) gives 70 + 1 + 3 = 74, rejected only if
                    // maxLineLength is positive and below 74.
                    if (maxLineLength > 0 && previous.length + 1 + current.length - start > maxLineLength) {
                        throw new ParcelWriter("Maximum line length limit exceeded");
                    }
                    previous.append(' ');
                    previous.appendChars(current.chars, start, current.length - start);
                } else {
                    // A normal header line, or a whitespace-led line with no earlier header,
                    // becomes a new entry and the target for later continuations.
                    headerLines.add(current);
                    previous = current;
                    current = null;
                }
                // Checked after every line, continuations included; the list reaching the limit
                // throws, so with a limit of 3 the third header line already fails.
                if (maxHeaderCount > 0 && headerLines.size() >= maxHeaderCount) {
                    throw new ParcelWriter("Maximum header count exceeded");
                }
            }
            HeaderEntry[] headers = new HeaderEntry[headerLines.size()];
            for (int index = 0; index < headerLines.size(); index++) {
                try {
                    // Line parse errors surface as HttpProtocolException carrying the same
                    // message.
                    headers[index] = new BannerListener((CharLineBuffer) headerLines.get(index));
                } catch (LineParseException e) {
                    throw new HttpProtocolException(e.getMessage());
                }
            }
            return headers;
        } catch (Throwable undeclared) {
            // rethrow lets checked exceptions leave this method without a throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Reads lines into the shared buffer and returns a response for the first line that starts
     * with the protocol name and '/'; end of input before any line throws FetchBodyCoroutine,
     * while end of input after skipped lines throws HttpProtocolException.
     */
    public ParsedHttpResponse parseResponse(SessionLineReader inputBuffer) throws HttpProtocolException, IOException {
        int skippedLines = 0;
        while (true) {
            CharLineBuffer line = (CharLineBuffer) this.lineBuffer;
            line.length = 0;
            int read = inputBuffer.readLine(line);
            if (read == -1 && skippedLines == 0) {
                throw new FetchBodyCoroutine("The target server failed to respond");
            }
            ParseCursor cursor = new ParseCursor(0, line.length);
            int upperBound = cursor.upperBound;
            DefaultLineParser parser = (DefaultLineParser) this.view;
            int position = cursor.position;
            String protocol = parser.protocol.name;
            int protocolLength = protocol.length();
            int lineLength = line.length;
            boolean isStatusLine = false;
            // A status line starts with the protocol name followed by '/'
            if (lineLength >= protocolLength + 4) {
                // A negative start position instead places the protocol name 4 chars plus its own
                // length before the line end.
                if (position < 0) {
                    lineLength -= 4;
                    position = lineLength - protocolLength;
                } else if (position == 0) {
                    while (position < line.length && CharChecks.isWhitespace(line.chars[position])) {
                        position++;
                    }
                }
                int slashIndex = position + protocolLength;
                // Requires the slash plus three more chars, such as '/1.1', before the chars are
                // compared.
                if (slashIndex + 4 <= line.length) {
                    boolean matches = true;
                    for (int index = 0; matches && index < protocolLength; index++) {
                        matches = line.chars[position + index] == protocol.charAt(index);
                    }
                    if (matches) {
                        matches = line.chars[slashIndex] == '/';
                    }
                    isStatusLine = matches;
                }
            }
            if (isStatusLine) {
                int lineStart = cursor.position;
                ParsedStatusLine statusLine;
                try {
                    HttpProtocolVersion version = parser.parseProtocolVersion(line, cursor);
                    int codeStart;
                    for (codeStart = cursor.position; codeStart < upperBound && CharChecks.isWhitespace(line.chars[codeStart]); codeStart++) {
                    }
                    cursor.updatePosition(codeStart);
                    int codeBegin = cursor.position;
                    // The code ends at the next space (char 32) or at the line end, so 'HTTP/1.1
                    // 204' yields code '204' and an empty reason, and 'HTTP/1.1 200 OK' yields
                    // '200' and 'OK'.
                    int codeEnd = line.indexOf(32, codeBegin, upperBound);
                    if (codeEnd < 0) {
                        codeEnd = upperBound;
                    }
                    String code = line.substringTrimmed(codeBegin, codeEnd);
                    // The digit check rejects signs and letters; an empty code passes it but makes
                    // parseInt fail, and too many digits overflow int, and both cases become
                    // LineParseException below.
                    for (int index = 0; index < code.length(); index++) {
                        if (!Character.isDigit(code.charAt(index))) {
                            String message = "Status line contains invalid status code: " + line.substring(lineStart, upperBound);
                            throw new LineParseException(message);
                        }
                    }
                    int statusCode;
                    try {
                        statusCode = Integer.parseInt(code);
                    } catch (NumberFormatException e) {
                        String message = "Status line contains invalid status code: " + line.substring(lineStart, upperBound);
                        throw new LineParseException(message);
                    }
                    String reason = codeEnd < upperBound ? line.substringTrimmed(codeEnd, upperBound) : "";
                    statusLine = new ParsedStatusLine(version, statusCode, reason);
                } catch (IndexOutOfBoundsException e) {
                    String message = "Invalid status line: ".concat(line.substring(lineStart, upperBound));
                    throw new LineParseException(message);
                }
                ResponseBuilder factory = (ResponseBuilder) this.state;
                Locale locale = Locale.getDefault();
                ReasonCatalog catalog = factory.reasonCatalog;
                return new ParsedHttpResponse(statusLine, catalog, locale);
            }
            if (read == -1) {
                throw new HttpProtocolException("The server failed to respond with a valid HTTP response");
            }
            // Non-status lines are counted, so a later end of input throws the protocol error
            // rather than the no-response error.
            skippedLines++;
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so any throwable passes through
     * unwrapped; the RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/* Stand-in for Ktor's outgoing request content (io.ktor.http.content.OutgoingContent, under the tree's name payload.Content; not the real library): a body whose length is unknown unless a subclass says it. */
package payload;

public abstract class Content {
    public Long getLength() {
        return null;
    }
}

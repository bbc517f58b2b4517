/* Stand-in for a renamed Compose UI internal (node.NodeOwner, the owner a layout node attaches to;
   not the real library). */
package node;

public class NodeOwner {
}

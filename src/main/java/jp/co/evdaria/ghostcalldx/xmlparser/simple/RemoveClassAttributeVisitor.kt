/*
 * A Simple XML visitor that removes the "class" attribute from each node as it is written, while
 * reads pass through unchanged.
 */
package jp.co.evdaria.ghostcalldx.xmlparser.simple

import org.simpleframework.xml.strategy.Type
import org.simpleframework.xml.strategy.Visitor
import org.simpleframework.xml.stream.InputNode
import org.simpleframework.xml.stream.NodeMap
import org.simpleframework.xml.stream.OutputNode

class RemoveClassAttributeVisitor : Visitor {

    override fun read(type: Type?, node: NodeMap<InputNode>?) {
    }

    override fun write(type: Type?, node: NodeMap<OutputNode>?) {
        // The null-safe chain turns a missing map, node or attribute set into a no-op.
        val outputNode: OutputNode? = node?.node
        val map: NodeMap<OutputNode>? = outputNode?.attributes
        map?.remove("class")
    }
}

// Targeting check: the expression is a JavaScript condition over the key-values, each key a
// variable, e.g. "age > 20 && city == 'pune'". The answer goes back through tvjsInterface.
var cq = {
    isTargetingExpressionMatch: function (expression, keyValues) {
        var result = false;
        try {
            var names = Object.keys(keyValues);
            var values = names.map(function (name) { return keyValues[name]; });
            result = Boolean(Function.apply(null, names.concat("return (" + expression + ");")).apply(null, values));
        } catch (e) {
            result = false;
        }
        tvjsInterface.onMatchTargetingExpression(result);
    }
};
